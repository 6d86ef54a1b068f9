/*
 * Calls NewsDataFetcher.getNewsDetails with the given News and the "no-cache" argument in the
 * background, discards its return value, and then notifies the owner.
 */
package com.sollaro.android.rnews.wearablecomponets.towearabledetasending;

import android.content.Context;

import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.datafetching.NewsDataFetcher;
import com.sollaro.android.rnews.model.News;

public class WearableDetailsNewsDataFetcherAsyncTask extends TTAsyncTask<java.lang.Void, java.lang.Void, java.lang.Void> {
	
	private Context mContext;
	private INewsDetailsOwner newsDetailsOwner;
	private News news;
	
	public WearableDetailsNewsDataFetcherAsyncTask(Context context,INewsDetailsOwner newsDetailsOwner,News news) {
		mContext = context;		
		 this.news= news;
		 this.newsDetailsOwner= newsDetailsOwner;
	}
	
	@Override
	protected java.lang.Void doInBackground(java.lang.Void... params) {
		NewsDataFetcher newsDataFetcher = new NewsDataFetcher(mContext);
		newsDataFetcher.getNewsDetails(news, "no-cache");
		return null;
	}
	
	@Override
	protected void onPostExecute(java.lang.Void result) {
		// No data travels with this call, so the owner must keep its own reference to the News it
		// passed in and read the details from it.
		newsDetailsOwner.newsDetailsFetched();
		
	}

}
