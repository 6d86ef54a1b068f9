/*
 * Shows an image downloaded from a URL string. setImageUrl stores the URL and, when needed, starts
 * GetImageFromURL. That task reads the image from HttpsDataServer or HttpDataServer, depending on
 * the scheme, decodes it on the task's background step and hands the result back to onPostExecute.
 * Each task copies imageUrl when it is created. Its result is kept and shown only if the view
 * still holds that URL when the task finishes. GetImageFromBahaRankURL does the same through
 * BahaRankingHttpDataServer with extra headers, but this class does not start it itself.
 */
package com.sollaro.android.rnews.customcontrols;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sollaro.android.rnews.baharank.datafetch.BahaRankingHttpDataServer;
import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.datafetching.HttpDataServer;
import com.sollaro.android.rnews.datafetching.HttpsDataServer;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.TTPreferenceManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Image view with "fetch image from URL" functionality.
 * URL in String form has to be provided by user, 
 * and component provides the logic to fetch it from the server
 *
 */
public class URLImageView extends ImageView {
	
	/**
	 * Starts empty, so a first call with "" matches it and starts no fetch.
	 */
	protected String imageUrl = "";
	protected String bigImageUrl ="";
	protected Bitmap imageBitmap = null;
	/**
	 * was the image already in the image hash, or was it to be fetched?
	 */
	protected boolean fromImagesHash = true;
	
	protected Context context;
	
	
	public URLImageView(Context context) {
		super(context);
		this.context = context;
	}
	public URLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void setImageUrl(String imageUrl) {
		setImageUrl(imageUrl, false);
	}
	
	/**
	 * Set image URL; when forceFetch is true the image is fetched even if a bitmap is already present.
	 */
	public void setImageUrl(String imageUrl, boolean forceFetch) {
		
		// Passing the current URL again does nothing, even when forceFetch is true.
		if (! imageUrl.equals(this.imageUrl)) {
			
			this.imageUrl = imageUrl;
			
			if (forceFetch) {
				fetchTheImage();
			} else if(imageBitmap == null) {	
				// Marks the image as fetched rather than already present. The forced branch leaves
				// this flag unchanged.
				fromImagesHash = false;
				fetchTheImage();
			}
		}
	}
	
	protected void fetchTheImage() {
		 new GetImageFromURL().executeParallel();
	}
	
	/**
	 * All task results reach the view through this one method, which subclasses can override.
	 */
	protected void showImage() {
		this.setImageBitmap(imageBitmap);
	}
	
	/**
	 * A failure to close is logged and not rethrown, so it cannot replace the decoded result.
	 */
	private static void closeImageStream(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
				TTLog.e("Exception", URLImageView.class.getName() + "  closeImageStream " + e.toString());
			}
		}
	}

	/**
	 * Async Task for getting Images
	 */
	protected class GetImageFromURL extends TTAsyncTask<Void, Void, Bitmap> {

		/**
		 * This copy is taken when the task is constructed, which happens just after the new URL is
		 * assigned. Later URL changes are not picked up by this task.
		 */
		private final String url = URLImageView.this.imageUrl;

		@Override
		protected Bitmap doInBackground(Void... params) {
			
			Bitmap bm = null;
			
			InputStream inputStream = null;
			try {
				if(url.startsWith("https")) {
					inputStream = (new HttpsDataServer(URLImageView.this.context))
					.connectAndGetInputStream(url, HttpsDataServer.REQUEST_TYPE__CACHE, "Image").getContent();
				} else {
					inputStream = (new HttpDataServer(URLImageView.this.context))
					.connectAndGetInputStream(url, HttpsDataServer.REQUEST_TYPE__CACHE);
				}
				
				bm = BitmapFactory.decodeStream(inputStream);
			} catch (Exception e){
				TTLog.e("Exception", this.getClass().getName() + "  doInBackground " + e.toString());
				}
			catch (OutOfMemoryError e){
				TTLog.e("Error", this.getClass().getName() + "  doInBackground " + e.toString());
			}
			finally {
				closeImageStream(inputStream);
			}
					
			return bm;
		}
		
		@Override
		protected void onPostExecute(Bitmap resultBitmap) {
			
			// This drops the result of an older request. For example, if the URL changed from A to
			// B while A was loading, A's bitmap is discarded.
			if (!url.equals(imageUrl)) {
				return;
			}
			// A failed download stores null and passes it to showImage like any other result.
			imageBitmap = resultBitmap;
			
			showImage();
		}
	}
		

	public class GetImageFromBahaRankURL extends TTAsyncTask<Void, Void, Bitmap> {

		private final String url = URLImageView.this.imageUrl;

		@Override
		protected Bitmap doInBackground(Void... params) {

			Bitmap bm = null;
			InputStream inputStream = null;

			// Both headers are added to each request: a fixed app id and the device UID from
			// TTPreferenceManager.
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("X-BR-AID", "TT-NAPP1");
			headers.put("X-BR-CID", TTPreferenceManager.DEVICE_UID);

			try {

				BahaRankingHttpDataServer httpDataServer = new BahaRankingHttpDataServer();

				inputStream = httpDataServer.connectAndGetHttpResponse(url, headers).getContent();
				bm = BitmapFactory.decodeStream(inputStream);

			} catch (Exception e) {
				TTLog.e("Exception", this.getClass().getName() + "  doInBackground " + e.toString());
			} 

			catch (OutOfMemoryError e) {
				TTLog.e("Error", this.getClass().getName() + "  doInBackground " + e.toString());
			} 
			finally {
				closeImageStream(inputStream);
			}

			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap resultBitmap) {

			// This applies the same staleness check as GetImageFromURL, comparing the captured URL
			// with the view's current one.
			if (!url.equals(imageUrl)) {
				return;
			}
			imageBitmap = resultBitmap;

			showImage();

		}

	}

}
