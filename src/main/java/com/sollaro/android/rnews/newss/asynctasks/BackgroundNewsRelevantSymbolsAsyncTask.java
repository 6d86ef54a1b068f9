/*
 * Fetches the list of relevant symbols for a news item in the background, then notifies an
 * INewsDetailsConsumer. The fetch runs only when the item already has details and a non-empty ISIN
 * vector. onPostExecute notifies the consumer in every case where both consumer and item are
 * non-null, including runs that fetched nothing.
 */
package com.sollaro.android.rnews.newss.asynctasks;

import android.content.Context;

import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.INewsDetailsConsumer;

public class BackgroundNewsRelevantSymbolsAsyncTask extends TTAsyncTask
        <Void, Void, Void> {
    private final INewsDetailsConsumer newsDetailsConsumer;
    private final Context context;
    private final News news;

    public BackgroundNewsRelevantSymbolsAsyncTask(INewsDetailsConsumer newsDetailsConsumer
            , Context context, News news) {
        this.newsDetailsConsumer = newsDetailsConsumer;
        this.context = context;
        this.news = news;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (news != null && newsDetailsConsumer != null) {

            // no fetch, if details are not yet fetched
            if (!news.hasDetails()) {
                // Symbols depend on the details, so the item must already be filled, for example
                // by BackgroundNewsDetailsDataFetcherAsyncTask.
                return null;
            }

            // fetch if there are relevant securities for the news
            if (news.getIsinVector().size() > 0) {
                news.fetchRelevantSymbolsList(context);
            }
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (newsDetailsConsumer != null && news != null) {
            // The call carries no data; the consumer reads the symbols from the News object it
            // already holds.
            newsDetailsConsumer.newsRelevantSymbolsFetched();
        }
    }
}
