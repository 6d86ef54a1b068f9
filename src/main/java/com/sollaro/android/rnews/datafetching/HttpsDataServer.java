/*
 * Performs instrumented GET requests over HTTP or HTTPS and wraps each result in an HttpResponse,
 * and offers static helpers for the process-wide response cache. Every overload funnels into the
 * four-argument connectAndGetInputStream. That method logs the request, builds the connection with
 * identifying headers and a Cache-Control directive, connects, reads the response headers to tell
 * whether the body came from cache, and returns the body with those statuses. Failures inside the
 * request become an HttpResponse with null content and ERROR or IO_ERROR instead of an exception.
 * The constructor calls Once.initHttpResponseCache when no default cache is set, and clearCache
 * deletes that cache.
 */
package com.sollaro.android.rnews.datafetching;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.integralblue.httpresponsecache.HttpResponseCache;
import com.sollaro.android.rnews.broadcastgcm.InstanceIDTokenService;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.Once;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.TTPreferenceManager;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpsDataServer 
{
	boolean avoidStackOverflow = false;
	
	public static final String LOGIN_DATA_NAME = "Login";
	public static final String REQUEST_TYPE__NO_CACHE = "no-cache";
	/**
	 * 86400 seconds is 24 hours, so callers using this accept a stored response up to a day stale.
	 */
	public static final String REQUEST_TYPE__CACHE = "max-stale=" + Integer.toString(86400);
	
	private static String CACHE_CLEARED_ONCE = "tt_cache_cleared_once";
	
	private final Context mContext;
	
	
	public HttpsDataServer(Context ctx)
	{
		mContext = ctx;
		if (ResponseCache.getDefault() == null) {
			Once.initHttpResponseCache(ctx);
		}
	}
	
	
	/**
	 * The four-argument method returns a non-null HttpResponse on every path inside its try, so
	 * this yields a null stream rather than throwing when the request fails.
	 */
	public synchronized InputStream connectAndGetPureInputStream(String path, String callText)
	{
		return connectAndGetInputStream(path, callText, "", "").getContent();
	}
	
	public synchronized HttpResponse connectAndGetInputStream(String path, String callText)
	{
		return connectAndGetInputStream(path, callText, "", "");
	}
	
	public synchronized HttpResponse connectAndGetInputStream(String path, String callText, String internalCallName)
	{
		return connectAndGetInputStream(path, callText, internalCallName, "");
	}
	
	
	public synchronized HttpResponse connectAndGetInputStream(String path, String callText, String internalCallName, String userToken)
	{
		
		// For paths containing "auth?", only the text up to "auth" is logged, so the query string
		// is dropped, e.g. ".../api/auth?u=x" is logged as ".../api/auth".
		if (path.contains("auth?"))
		{
			TTLog.i("Login-Authentication", path.substring(0, path.indexOf("auth?") + 4));
		}
		else
		{
			TTLog.i("bt_news_requests", internalCallName + " >> " + path);
			// This check runs before the empty-to-no-cache replacement below, so an empty callText
			// is logged as "Cache".
			if (callText.equalsIgnoreCase(REQUEST_TYPE__NO_CACHE))
			{
				TTLog.i("bt_news_requests_no_cache", path);
				TTLog.i("bt_news_all_requests", "No cache " + internalCallName);
			}
			else
			{
				TTLog.i("bt_news_all_requests", "Cache " + internalCallName);
				TTLog.i("bt_news_requests_cache", path);
			}
		}
		
		
		// Stays FROM_SERVER unless a Warning header containing "110" marks the response as stale
		// from cache.
		int status = HttpResponse.FROM_SERVER;
		int cacheStatus = HttpResponse.CACHE_STATUS_UNDEFINED;
		int statusCode = 0;
		try
		{
			URL url = new URL(path);
			
			
			if (callText.equalsIgnoreCase("")) callText = HttpsDataServer.REQUEST_TYPE__NO_CACHE;
			
			
			
			
			Trace myTrace = FirebasePerformance.getInstance().newTrace(path);
			myTrace.start();
			
			HttpURLConnection urlConnection;
			
			// The test matches "https" anywhere in the path; if the opened connection is not
			// HTTPS, the cast throws and ends in the generic catch with ERROR.
			if (path.contains("https"))
				urlConnection =(HttpsURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
			else
				urlConnection =(HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
				
			

			 
			urlConnection.setRequestProperty("DeviceUid", TTPreferenceManager.DEVICE_UID);
			urlConnection.setRequestProperty("Lang", GlobalSettings.getCurrentLanguageSettingsString(mContext));
			urlConnection.setRequestProperty("TimeZone", "GMT");
			urlConnection.setRequestProperty("User-Agent", GlobalSettings.getHttpUserAgent(mContext));
			
			// A non-empty userToken overrides the stored token, and an empty one falls back to
			// GlobalSettings.getTokenToSet.
			if (!userToken.equals("") )
				TTLog.i("UsedToken", "forced token set");
			else 
				userToken = GlobalSettings.getTokenToSet(mContext);
				
				
			
			
			
			urlConnection.setRequestProperty("UserToken", userToken);
			
			
			
			if (!InstanceIDTokenService.FIREBASE_INSTANCE_ID_TOKEN.equalsIgnoreCase(""))
				urlConnection.setRequestProperty("AndroidRegistrationID", InstanceIDTokenService.FIREBASE_INSTANCE_ID_TOKEN);
			
			urlConnection.addRequestProperty("Cache-Control", callText);
			
			
			
			
			TTLog.d("header", " ");
			TTLog.d("header", "DeviceUid=" + TTPreferenceManager.DEVICE_UID);
			TTLog.d("header", "Lang=" + GlobalSettings.getCurrentLanguageSettingsString(mContext));
			TTLog.d("header", "Timezone=" + Calendar.getInstance().getTimeZone().getID());
			TTLog.d("header", "User-Agent=" + GlobalSettings.getHttpUserAgent(mContext));
			// Token values are masked in the debug log, while the real values go out in the
			// headers above.
			TTLog.d("header", "UserToken=<hidden>");
			TTLog.d("header", "AndroidRegistrationID=<hidden>");
			TTLog.d("header", "Cache-Control=" + callText);
			
			
			
			
			
			// Lets the installed response cache answer or revalidate the request according to the
			// Cache-Control value.
			urlConnection.setUseCaches(true);
			
			
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(10000);
			urlConnection.connect();
			
			statusCode = 0;
			
			TTLog.d("response_header", " ");
			// getResponseCode forces the response to be read, so later header access works on a
			// completed exchange.
			TTLog.d("response_header", "response code=" + urlConnection.getResponseCode());
			try {
				
				
				Map<String, List<String>> map = urlConnection.getHeaderFields();
				for (Map.Entry<String, List<String>> entry : map.entrySet()) {
					
					if (entry != null)
					{
						
						String key = entry.getKey();
						
						List value = entry.getValue();
						
						// Only the first value of each header is logged and inspected. The status
						// line comes back under a null key, so it is logged and then skipped.
						TTLog.d("response_header", "Response header  name=" + key + " value=" + (String) value.get(0));
						
						
						if (key == null)
							continue;
						
						if (key.equalsIgnoreCase("warning"))
						{
							// Warning 110: the response is stale (served from cache)
							if (((String)value.get(0)).contains("110"))
								status = HttpResponse.FROM_CACHE;
						}
						
						if (key.equalsIgnoreCase("X-Android-Response-Source"))
						{
							// The platform's source header reading exactly "CACHE 200" is the
							// signal that the body was served from the local cache without a
							// network round trip.
							if (((String)value.get(0)).equals("CACHE 200"))
								cacheStatus = HttpResponse.CACHE_STATUS_FROM_CACHE;
						}
					}
					
				 
					
				}
				statusCode = urlConnection.getResponseCode();
			}
			catch(EOFException e)
			{
				statusCode = HttpURLConnection.HTTP_NOT_MODIFIED;
				TTLog.e("Exception", getClass().getName() +" connectAndGetHttpResponse EOFException " + e.toString());
			}
		    
			myTrace.stop();
			
			InputStream inp;

			
				inp = (InputStream)urlConnection.getContent();

			// statusCode is the real response code unless the EOF branch set it to 304.
			return new HttpResponse(inp, status, cacheStatus, statusCode);
				
		}
		catch(IOException e)				
		{
			
			TTLog.e("Exception", getClass().getName() +" connectAndGetHttpResponse  IOException " + e.toString());
			return new HttpResponse(null, HttpResponse.IO_ERROR, HttpResponse.CACHE_STATUS_UNDEFINED, statusCode);
		}
		catch(Exception e)				
		{
			
			TTLog.e("Exception", getClass().getName() +" connectAndGetHttpResponse  Exception " + e.toString());
			return new HttpResponse(null, HttpResponse.ERROR, HttpResponse.CACHE_STATUS_UNDEFINED, statusCode);
		}
		
	}
 
	/**
	 * Assumes the default ResponseCache is the integralblue HttpResponseCache. If none is set, or
	 * another type is installed, the resulting exception is caught and logged.
	 */
	public static void clearCache()
	{
		HttpResponseCache cache;
		
		try {
			cache = (HttpResponseCache)ResponseCache.getDefault();
			cache.delete();
			
		} 
		catch (Error e) 
		{
			TTLog.e("Exception", " HttpsDataServer clearCache Error  " + e.toString());
		}
		catch (Exception e) {
			TTLog.e("Exception", " HttpsDataServer clearCache Exception  " + e.toString());
		}
	}
	
	public static void clearCacheOnce(Activity act)
	{
		
		try
		{
		
			// The flag defaults to false, and once it is true the method returns without doing
			// anything further; lookup failures such as a missing package are only logged.
			boolean isCacheCleared = TTPreferenceManager.getPreferences(act).getBoolean(CACHE_CLEARED_ONCE, false);
			if (isCacheCleared)
				return;
		
			String versionName = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
			int versionCode = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionCode;
		}
		catch (Exception e) 
		{
			TTLog.e("Exception", " HttpsDataServer clearCache(Activity) Exception  " + e.toString());
		}
	}
}
