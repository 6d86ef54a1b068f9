/*
 * Loads the full details of one news item in the background and hands that item to an
 * INewsDetailsConsumer. Both constructors take the application context from the consumer's
 * activity; the second wraps a bare id in a new News. onPreExecute tells the consumer a fetch is
 * starting, doInBackground passes the News object to NewsDataFetcher and ignores any return value,
 * and onPostExecute removes the progress bar and returns the same object, so fetched details reach
 * the consumer only through that object.
 */
package com.sollaro.android.rnews.newss.asynctasks;

import android.content.Context;

import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.datafetching.NewsDataFetcher;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.INewsDetailsConsumer;

public class BackgroundNewsDetailsDataFetcherAsyncTask extends TTAsyncTask
        <Void, Void, Void> {
    private final INewsDetailsConsumer newsDetailsConsumer;
    private final News selectedNews;
    private final Context mActivity;

    public BackgroundNewsDetailsDataFetcherAsyncTask(INewsDetailsConsumer newsDetailsConsumer,
                                                     News selectedNews) {
        this.newsDetailsConsumer = newsDetailsConsumer;
        // The application context is stored, not the activity, and the consumer must be non-null
        // here because it is dereferenced.
        this.mActivity = newsDetailsConsumer.getActivity().getApplicationContext();
        this.selectedNews = selectedNews;
    }


    public BackgroundNewsDetailsDataFetcherAsyncTask(INewsDetailsConsumer newsDetailsConsumer,
                                                     String newsId) {
        this.newsDetailsConsumer = newsDetailsConsumer;
        this.mActivity = newsDetailsConsumer.getActivity().getApplicationContext();
        // The item starts with only its id set, so the background step has to fetch its details.
        this.selectedNews = new News();
        selectedNews.id = newsId;
    }


    @Override
    protected void onPreExecute() {
        if (newsDetailsConsumer != null && selectedNews != null) {
            newsDetailsConsumer.newsDetailsPreFetch();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {

        if (selectedNews == null) {
            return null;
        }

        // fetch details, if not yet fetched
        if (!selectedNews.hasDetails()) {
            // An item that already has details goes back to the consumer without a network
            // request; otherwise the request bypasses the cache.
            new NewsDataFetcher(mActivity).getNewsDetails(selectedNews, "no-cache");
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {

        if (newsDetailsConsumer != null) {
            // The progress bar is removed even when there was no item to fetch.
            newsDetailsConsumer.removeProgressBar();

            if (selectedNews != null) {
                newsDetailsConsumer.newsDetailsFetched(selectedNews);
            }
        }
    }

    @Override
    protected void onCancelled() {
    }

}
