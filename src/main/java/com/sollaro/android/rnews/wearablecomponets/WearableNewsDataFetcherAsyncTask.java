/*
 * Fetches the wearable news list through NewsDataFetcher in the task's background step, then
 * passes the result to the owner's newsFetched. WearableListener is one such owner; it turns the
 * list into JSON and sends it to the watch.
 */
package com.sollaro.android.rnews.wearablecomponets;

import android.content.Context;

import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.datafetching.NewsDataFetcher;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.INewsListOwner;

import java.util.ArrayList;

public class WearableNewsDataFetcherAsyncTask extends TTAsyncTask<java.lang.Void, java.lang.Void, ArrayList<News>> {

	private Context mContext;
	private INewsListOwner newsListOwner;

	public WearableNewsDataFetcherAsyncTask(Context context, INewsListOwner newsListOwner) {
		mContext = context;
		this.newsListOwner = newsListOwner;
	}

	@Override
	protected ArrayList<News> doInBackground(java.lang.Void... params) {
		NewsDataFetcher newsDataFetcher = new NewsDataFetcher(mContext);
		ArrayList<News> newsList = newsDataFetcher.getNewsForWearable();
		return newsList;
	}

	@Override
	protected void onPostExecute(ArrayList<News> result) {
		super.onPostExecute(result);
		// The owner receives the list exactly as the fetcher returned it, with no filtering here.
		newsListOwner.newsFetched(result);

	}

}
