package com.sollaro.android.rnews.newss.asynctasks;

import android.content.Context;

import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.datafetching.NewsDataFetcher;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.NewsDetailsFragment;

import java.util.ArrayList;

/**
 * Loads the next page of news for the details screen.
 */
public class GetMoreNewsDetailsDataFetcherAsyncTask extends TTAsyncTask<
        Void,
        Void,
        Void> {
    private final Context mActivity;
    private final NewsDetailsFragment newsDetailsFragment;
    private final int mPageCounter;
    private ArrayList<News> additionalNewsVector;


    public GetMoreNewsDetailsDataFetcherAsyncTask(NewsDetailsFragment newsDetailsFragment,
                                                  int pageCounter) {
        this.newsDetailsFragment = newsDetailsFragment;
        // The fragment must be attached here, because getActivity() is dereferenced. Only the
        // application context is kept.
        mActivity = newsDetailsFragment.getActivity().getApplicationContext();
        mPageCounter = pageCounter;
    }


    @Override
    protected Void doInBackground(Void... unused) {
        // The fetch uses mPageCounter as given and always uses "no-cache".
        NewsDataFetcher.NewsResponse newsResponse = new NewsDataFetcher(mActivity).getMoreNews(mPageCounter, "no-cache");
        additionalNewsVector = newsResponse.getResponseArrayList();
        return null;
    }


    @Override
    protected void onPostExecute(Void unused) {
        if (newsDetailsFragment != null) {
            // The list is passed on unchecked, whatever getResponseArrayList returned.
            newsDetailsFragment.moreNewsFetched(additionalNewsVector);
        }
    }
}
