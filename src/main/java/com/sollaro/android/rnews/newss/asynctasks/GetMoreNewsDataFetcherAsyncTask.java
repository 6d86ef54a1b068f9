/*
 * Loads one more page of a news list and appends it through INewsListOwner. A flag on the
 * NewsListAdapter lets only one such load run at a time. doInBackground returns -2 without
 * fetching when the flag is already set; otherwise it sets the flag, records that it did so, and
 * returns the fetch status. onPostExecute clears the flag only if this task set it, and passes the
 * new items on only for non-negative statuses.
 */
package com.sollaro.android.rnews.newss.asynctasks;

import android.content.Context;

import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.datafetching.NewsDataFetcher;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.INewsListOwner;
import com.sollaro.android.rnews.newss.NewsListAdapter;

import java.util.ArrayList;

public class GetMoreNewsDataFetcherAsyncTask extends TTAsyncTask<
        Void,
        Void,
        Integer> {
    private final Context mActivity;
    private final NewsListAdapter myNewsListAdapter;
    private final INewsListOwner mNewsListOwner;
    private String mSearchTerm;
    private String category;
    private int mPage;
    /**
     * Replaced by the fetched list, and passed to the owner only when the status is non-negative.
     */
    private ArrayList<News> additionalNewsVector = new ArrayList<News>();
    /**
     * True only after this task set the adapter flag, so a task skipped with -2 never clears the
     * flag held by the running task.
     */
    private boolean mOwnsFetchingFlag;


    public GetMoreNewsDataFetcherAsyncTask(Context activity,
                                           NewsListAdapter newsListAdapter,
                                           INewsListOwner newsListOwner, String searchTerm, String category, int page) {
        mActivity = activity;
        myNewsListAdapter = newsListAdapter;
        mNewsListOwner = newsListOwner;
        this.category = category;
        mSearchTerm = searchTerm;
        mPage = page;
    }


    @Override
    protected Integer doInBackground(Void... unused) {
        // -2 marks a skipped run; onPostExecute drops it with the other negative statuses.
        if (myNewsListAdapter.moreNewsFetchingInProgress)
            return -2;
        myNewsListAdapter.moreNewsFetchingInProgress = true;
        mOwnsFetchingFlag = true;


        NewsDataFetcher newsDataFetcher = new NewsDataFetcher(mActivity);
        // Requests page mPage of the given category and search term, bypassing the cache.
        NewsDataFetcher.NewsResponse newsResponse = newsDataFetcher.getNews(category, mSearchTerm, mPage, "no-cache");
        additionalNewsVector = newsResponse.getResponseArrayList();

        return newsResponse.getStatus();
    }


    @Override
    protected void onPostExecute(Integer status) {
        super.onPostExecute(status);
        // The flag is cleared by the task that set it, before the status is checked, so it is reset on the error paths too.
        if (mOwnsFetchingFlag)
            myNewsListAdapter.moreNewsFetchingInProgress = false;
        // For example, a status of -2 from a skipped run, or a negative fetch status, returns here
        // without calling the owner.
        if (status < 0)
            return;

        mNewsListOwner.moreNewsFetched(additionalNewsVector);

    }
}
