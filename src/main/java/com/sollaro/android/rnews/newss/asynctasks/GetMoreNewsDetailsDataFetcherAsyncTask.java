/*
 * Loads another page of news for the details screen in the background and passes the items to the
 * NewsDetailsFragment that started it. Unlike the list variant, no fetch status is checked, so the
 * fragment receives whatever list the response holds.
 */
package com.sollaro.android.rnews.newss.asynctasks;

import android.content.Context;

import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.datafetching.NewsDataFetcher;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.NewsDetailsFragment;

import java.util.ArrayList;

public class GetMoreNewsDetailsDataFetcherAsyncTask extends TTAsyncTask<
        Void,
        Void,
        Void> {
    private final Context mActivity;
    private final NewsDetailsFragment newsDetailsFragment;
    private final String category;
    private final String mSearchTerm;
    private final int mPageCounter;
    /**
     * Set only in doInBackground and read in onPostExecute.
     */
    private ArrayList<News> additionalNewsVector;


    public GetMoreNewsDetailsDataFetcherAsyncTask(NewsDetailsFragment newsDetailsFragment, String category,
                                                  String searchTerm, int pageCounter) {
        this.newsDetailsFragment = newsDetailsFragment;
        // The fragment must be attached to an activity when the task is built, because its
        // activity is dereferenced here to take the application context.
        mActivity = newsDetailsFragment.getActivity().getApplicationContext();
        this.category = category;
        mSearchTerm = searchTerm;
        mPageCounter = pageCounter;
    }


    @Override
    protected Void doInBackground(Void... unused) {
        // The fetch pages the list the details came from, with mPageCounter as given, and always
        // uses "no-cache".
        NewsDataFetcher.NewsResponse newsResponse = new NewsDataFetcher(mActivity).getNews(category, mSearchTerm, mPageCounter, "no-cache");
        additionalNewsVector = newsResponse.getResponseArrayList();
        return null;
    }


    @Override
    protected void onPostExecute(Void unused) {
        // This check cannot catch a null fragment, because the constructor has already
        // dereferenced it.
        if (newsDetailsFragment != null) {
            newsDetailsFragment.moreNewsFetched(additionalNewsVector);
        }
    }
}
