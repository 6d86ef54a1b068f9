/*
 * Runs the app's one-time setup and manages the HTTP response cache. doItOnce calls, in order: the
 * device-ID read, user-agent creation, cache installation, loading of NameTickerUtil's flag table,
 * the notification flag read, topic subscription and notification channel creation. Installing and
 * flushing the cache both try the platform HttpResponseCache first, then fall back to the
 * integralblue library class that has the same methods.
 */
package com.sollaro.android.rnews.util;

import android.content.Context;
import android.net.http.HttpResponseCache;

import com.sollaro.android.rnews.broadcastgcm.InstanceIDTokenService;
import com.sollaro.android.rnews.newss.NotificationChannel;

import java.io.File;

public class Once
{

	public static void initHttpResponseCache(Context context)
	{
		// The cache lives in a "tt_http_cache" folder under the app cache directory and is capped
		// at 50 MiB, that is 52,428,800 bytes.
		File cacheDir = new File(context.getCacheDir(), "tt_http_cache");
		final long httpCacheSize = 50 * 1024 * 1024; // 50 MiB
        try
        {
            HttpResponseCache.install(cacheDir, httpCacheSize);
        }
        catch(Error e)
        {
            TTLog.e("Exception", " Once initHttpResponseCache  1 " + e.toString());
            try {
                com.integralblue.httpresponsecache.HttpResponseCache.install(cacheDir, httpCacheSize);
            }
            catch (Exception e2)
            {
                TTLog.e("Exception", " Once initHttpResponseCache  2 " + e.toString());
            }
        }
        catch (Exception e)
        {
            TTLog.e("Exception", " Once initHttpResponseCache  3 " + e.toString());
        }
	}
		
	/**
	 * The steps run in sequence on the caller's thread, so an exception that a step does not catch
	 * internally stops all the steps after it.
	 */
	public static void doItOnce(Context context)
	{
		TTPreferenceManager.readDeviceUID(context);
		
		GlobalSettings.createHttpUserAgent(context);
		Once.initHttpResponseCache(context);
		NameTickerUtil.initDefaultNameTickerHastTable(context);
        initNewsNotifications(context);
	    InstanceIDTokenService.subscribeToTopics();
        NotificationChannel.createNotificationChannel(context);
	}

    private static void initNewsNotifications(Context context) {
        // Defaults to true when the key has never been saved.
        GlobalSettings.showNotifications = TTPreferenceManager.getPreferences(context).getBoolean("NEWS_SHOW_NOTIFICATIONS", true);
    }

    public static void flushCache()
	{
        // installed becomes true whenever the platform lookup runs without throwing, even when no
        // platform cache is installed. The library cache is therefore flushed only when the
        // platform calls fail.
        boolean installed = false;
        try
        {
            HttpResponseCache cache = HttpResponseCache.getInstalled();
            if (cache != null)
            {
                cache.flush();
            }
            installed = true;
        }
        catch (Error err)
        {
            TTLog.e("Exception", " Once flushCache  Error 1 " + err.toString());
        }
        catch (Exception e)
        {
            TTLog.e("Exception", " Once flushCache  Exception 1 " + e.toString());
        }

        if (!installed)
        {
            try
            {
                com.integralblue.httpresponsecache.HttpResponseCache cache = com.integralblue.httpresponsecache.HttpResponseCache.getInstalled();
                if (cache != null)
                {
                    cache.flush();
                }
            }
            catch (Error err)
            {
                TTLog.e("Exception", " Once flushCache  Error 2 " + err.toString());
            }
            catch (Exception e)
            {
                TTLog.e("Exception", " Once flushCache  Exception 2 " + e.toString());
            }
        }
    }
	
}
