/*
 * Posts a byte array with Apache's DefaultHttpClient, run through Firebase Performance's wrapper,
 * and returns the response entity's stream. The same identifying headers as the GET servers are
 * set, plus application/zip when the caller says the body is compressed. Any exception is logged
 * and turned into a null return.
 */
package com.sollaro.android.rnews.datafetching;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.TTPreferenceManager;

import java.io.InputStream;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpPostConnection {
	
	
	/**
	 * Delegates with compressed=false, so no Content-Type header is sent.
	 */
	public synchronized InputStream postData(Context ctx, String url, byte[] postData)
	{
		return postData(ctx, url, postData, false);
	}
	
	public synchronized InputStream postData(Context ctx, String url, byte[] postData, boolean compressed)
	{
		try
		{
			 DefaultHttpClient httpclient = new DefaultHttpClient();
			 HttpPost httppost = new HttpPost(url);
			   
			 httppost.setHeader("DeviceUid", TTPreferenceManager.DEVICE_UID);
			 httppost.setHeader("Lang", GlobalSettings.getCurrentLanguageSettingsString(ctx));
			 httppost.setHeader("TimeZone", "GMT");
			 httppost.setHeader("User-Agent", GlobalSettings.getHttpUserAgent(ctx));
			 // Only labels the body, without compressing it here, so the caller must pass bytes
			 // that are already zipped.
			 if (compressed) 
				 httppost.setHeader("Content-Type", "application/zip");
			 
			 httppost.setHeader("userToken", GlobalSettings.getTokenToSet(ctx));
			 
		     httppost.setEntity(new ByteArrayEntity(postData));
		     // Execute HTTP Post Request
		     
		     org.apache.http.HttpResponse response = FirebasePerfHttpClient.execute(httpclient,httppost);
		     
		     int st = response.getStatusLine().getStatusCode();
		     
		     // The body stream is returned whatever the HTTP status, so a 4xx or 5xx error page
		     // reaches the caller as ordinary content.
		     return response.getEntity().getContent();
		    
		}
		catch(Exception e)
		{
			TTLog.e("Exception", getClass().getName() +" postData " + e.toString());
		}
		
		return null;
	}
	
	
	
	
	
	
}
