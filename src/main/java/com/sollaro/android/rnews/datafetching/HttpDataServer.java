/*
 * Sends a GET request through an HttpURLConnection wrapped by Firebase Performance and hands back
 * the raw response body stream. The constructor calls Once.initHttpResponseCache only when no
 * default ResponseCache is installed, so setUseCaches(true) has a cache to consult. The request
 * carries device, language, user-agent and user-token headers, an optional registration ID and a
 * Cache-Control directive, and any exception yields null.
 */
package com.sollaro.android.rnews.datafetching;

import android.content.Context;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.sollaro.android.rnews.broadcastgcm.InstanceIDTokenService;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.Once;
import com.sollaro.android.rnews.util.TTPreferenceManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URL;

public class HttpDataServer {
	
	
	private final Context mActivity;

	
	public HttpDataServer(Context ctx)
	{
		mActivity = ctx;	
		if (ResponseCache.getDefault() == null) {
			Once.initHttpResponseCache(ctx);
		}

	}
	

	/**
	 * Synchronized, so calls on one instance run one at a time; callers must treat a null return
	 * as failure, including for a malformed path.
	 */
	public synchronized InputStream connectAndGetInputStream(String path, String requestType)
	{		
		try
		{
			URL url = new URL(path);
			
			
			// An empty type falls back to HttpsDataServer's "no-cache", so the server or cache
			// must revalidate instead of serving a stored copy.
			if (requestType.equalsIgnoreCase("")) requestType = HttpsDataServer.REQUEST_TYPE__NO_CACHE;
			
			Trace myTrace = FirebasePerformance.getInstance().newTrace(path);
			myTrace.start();
			
			int echografie =  HttpResponse.ERROR;
			 
			
			HttpURLConnection urlConnection =(HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());


			urlConnection.setRequestProperty("DeviceUid", TTPreferenceManager.DEVICE_UID);
			urlConnection.setRequestProperty("Lang", GlobalSettings.getCurrentLanguageSettingsString(mActivity));
			urlConnection.setRequestProperty("TimeZone", "GMT");
			urlConnection.setRequestProperty("User-Agent", GlobalSettings.getHttpUserAgent(mActivity));
			urlConnection.setRequestProperty("UserToken", GlobalSettings.getTokenToSet(mActivity));
			if (!InstanceIDTokenService.FIREBASE_INSTANCE_ID_TOKEN.equalsIgnoreCase(""))
				urlConnection.setRequestProperty("AndroidRegistrationID", InstanceIDTokenService.FIREBASE_INSTANCE_ID_TOKEN);
			// With REQUEST_TYPE__CACHE this is "max-stale=86400", which accepts a cached response
			// up to 24 hours past expiry.
			urlConnection.addRequestProperty("Cache-Control", requestType);
			urlConnection.setUseCaches(true);
			// Connect and read each time out after 10 000 ms, and either timeout ends in the catch
			// below.
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(10000);
			urlConnection.connect();
				
				
			// getContent returns the body through the URL content handler, and the caller owns and
			// reads this stream.
			InputStream inp = (InputStream)urlConnection.getContent();
			
			myTrace.stop();
			
			return inp;
		}
		catch(Exception e)				
		{			
		}
		
		return null;
	}

}
