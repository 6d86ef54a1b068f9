/*
 * Loads a news list either by search term and category or by keyword id, then gives the items to
 * INewsListOwner or shows an error message. The constructor chosen decides the mode: the keyword
 * constructor fixes an empty search term and "no-cache", and the search constructor fixes
 * keywordId to "". doInBackground checks keywordId to pick the NewsDataFetcher call and keeps the
 * response list. onPostExecute maps error statuses to TTActivity.showErrorMsg and otherwise passes
 * the kept list on.
 */
package com.sollaro.android.rnews.newss.asynctasks;

import android.content.Context;

import com.sollaro.android.rnews.TTActivity;
import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.datafetching.HttpResponse;
import com.sollaro.android.rnews.datafetching.NewsDataFetcher;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.INewsListOwner;

import java.util.ArrayList;

public class NewsDataFetcherAsyncTask extends TTAsyncTask<
        Void,
        Void,
        NewsDataFetcher.NewsResponse> {
    private final Context context;
    private final INewsListOwner newsListOwner;
    private final String searchTerm;
    private final String category;
    private final String requestType;
    private final String keywordId;
    /**
     * Filled in the background step from the same response that is returned, so onPostExecute can
     * pass the list without reading it again.
     */
    private ArrayList<News> tempNewsVector = new ArrayList<News>();


    public NewsDataFetcherAsyncTask(Context context,
                                    INewsListOwner newsListOwner, String keywordId, String category) {
        this.context = context;
        this.newsListOwner = newsListOwner;
        this.searchTerm = "";
        this.category = category;
        // A keyword search always bypasses the cache, and the keyword branch does not use
        // requestType anyway.
        this.requestType = "no-cache";
        this.keywordId = keywordId;
    }


    public NewsDataFetcherAsyncTask(Context context,
                                    INewsListOwner newsListOwner,
                                    String searchTerm, String category, String requestType) {
        this.context = context;
        this.newsListOwner = newsListOwner;
        this.searchTerm = searchTerm;
        this.category = category;
        this.requestType = requestType;
        // An empty keywordId selects the search-term path; the keyword constructor given "" also
        // ends up there, with an empty search term.
        this.keywordId = "";
    }


    @Override
    protected NewsDataFetcher.NewsResponse doInBackground(Void... unused) {

        NewsDataFetcher.NewsResponse newsResponse;

        // For example, keywordId "" calls getNews(category, searchTerm, requestType), while
        // keywordId "123" calls searchNewsByKeywordId(category, "123") and ignores searchTerm and
        // requestType.
        if (keywordId.isEmpty())//fetching news for search term
        {
            newsResponse =
                    new NewsDataFetcher(context).getNews(category, searchTerm, requestType);

        } else//fetching news for keywordId
        {
            newsResponse =
                    new NewsDataFetcher(context).searchNewsByKeywordId(category, keywordId);
        }
        tempNewsVector = newsResponse.getResponseArrayList();

        return newsResponse;
    }


    @Override
    protected void onPostExecute(NewsDataFetcher.NewsResponse newsResponse) {
        super.onPostExecute(newsResponse);

        // an error occurred
        if (newsResponse == null) {
            // A missing response is reported as HttpResponse.ERROR.
            TTActivity.showErrorMsg(context, HttpResponse.ERROR, this);
        } else if (newsResponse.getStatus() == HttpResponse.ERROR
                || newsResponse.getStatus() == HttpResponse.IO_ERROR) {
            // Only ERROR and IO_ERROR are shown with their own status; any other status falls
            // through to the success branch.
            TTActivity.showErrorMsg(context, newsResponse.getStatus(), this);
        }
        // news fetched (no error)
        else if (newsListOwner != null) {
            // With a null owner the fetched list is dropped and nothing is shown.
            newsListOwner.newsFetched(tempNewsVector);
        }
    }

}
