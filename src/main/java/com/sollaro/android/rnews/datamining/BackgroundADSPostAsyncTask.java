/*
 * Sends data-collection data to the URL from the data_collection_url resource on a background
 * thread. Each constructor sets either an Action or a raw byte payload, together with a zipped
 * flag that is passed to HttpPostConnection unchanged.
 */
package com.sollaro.android.rnews.datamining;

import android.content.Context;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.datafetching.HttpPostConnection;
import com.sollaro.android.rnews.util.TTLog;

public class BackgroundADSPostAsyncTask extends TTAsyncTask<Void, Void, Void> {
	private Action action;
	private byte[] payload;
	private Context context;
	private boolean zipped;

	public BackgroundADSPostAsyncTask(Context context, Action action) {
		this(context, action, false);
	}

	public BackgroundADSPostAsyncTask(Context context, Action action, boolean zipped) {
		this.action = action;
		this.context = context;
		this.payload = null;
		this.zipped = zipped;
	}

	public BackgroundADSPostAsyncTask(Context context, byte[] payload, boolean zipped) {
		this.action = null;
		this.context = context;
		this.payload = payload;
		this.zipped = zipped;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Any failure, including reading the resource or posting, is logged and then ignored;
			// nothing is returned or retried.
			String url = context.getString(R.string.data_collection_url);
			if (payload != null) {
			    new HttpPostConnection().postData(context, url, payload, zipped);
			}
			
			if (action != null) {
			    // The action is serialized with its full JSON form as UTF-8 bytes at send time.
			    new HttpPostConnection().postData(context, url, action.toJson().getBytes("UTF-8"), zipped);
			}
		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName() + " doInBackground  " + e.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	}
}
