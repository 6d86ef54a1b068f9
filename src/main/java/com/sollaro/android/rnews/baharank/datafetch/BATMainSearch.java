/*
 * Fetches one page of search results. doInBackground encodes the query, fills the search URL
 * template, adds a paging offset when a page number was given, and parses the reply into
 * TrendingArticle objects. onPostExecute routes the list by the page field, so a first load and a
 * load of further results reach different callbacks on the same BahaRankListPage. On failure it
 * clears that page's loading indicators instead.
 */
package com.sollaro.android.rnews.baharank.datafetch;

import android.app.Activity;
import android.net.Uri;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.baharank.BahaRankListPage;
import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.datafetching.HttpResponse;
import com.sollaro.android.rnews.util.TTPreferenceManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BATMainSearch extends TTAsyncTask<Void, Void, ArrayList> {

    /**
     * Page size that turns a page number into an item offset.
     */
    public static final int NEWS_ON_PAGE = 20;

    private Activity activity;
    private String query;
    private String source;
    private BahaRankListPage bahaRankListPage;
    /**
     * -1 means a first load with no offset; 0 or more requests that page and marks the result as
     * additional news.
     */
    private int page = -1;

    public BATMainSearch(String query, String source, Activity activity, BahaRankListPage bahaRankListPage) {
        this(query, source, activity, -1, bahaRankListPage);
    }

    public BATMainSearch(String query, String source, Activity activity, int page, BahaRankListPage bahaRankListPage) {
        this.query = query;
        this.source = source;
        this.activity = activity;
        this.bahaRankListPage = bahaRankListPage;
        this.page = page;
    }

    @Override
    protected ArrayList doInBackground(Void... params) {
        String url;
        Map<String, String> map = new HashMap<String, String>();
        map.put("X-BR-AID", "TT-NAPP1");
        map.put("X-BR-CID", TTPreferenceManager.DEVICE_UID);
        // Reserved characters are percent-encoded and spaces become '+' so the query stays a
        // single URL query value. This overwrites the field, not a local copy.
        query = Uri.encode(query).replace("%20", "+");
        url = activity.getString(R.string.baha_ranking_leading_server_url) + activity.getString(R.string.baha_ranking_search_action);
        url = url.replace("__QUERY_HOLDER__", query);
        url = url.replace("__SRC_HOLDER__", source);
        if (page > -1) {
            // The offset counts items, not pages: page 2 gives from=40.
            url += "&from=" + page * NEWS_ON_PAGE;
        }

        BahaRankingHttpDataServer httpDataServer = new BahaRankingHttpDataServer();
        HttpResponse httpResponse = httpDataServer.connectAndGetHttpResponse(url, map);
        InputStream inputStream = httpResponse.getContent();

        return (httpResponse.getStatus() == 200 && inputStream != null) ? ResultsJSONParser.buildNewsList(inputStream) : null;
    }

    @Override
    protected void onPostExecute(ArrayList newsList) {
        if (newsList != null) {
            // This is the same test as the URL step, so a list fetched with an offset is always
            // delivered as more news.
            if (page > -1) {
                bahaRankListPage.moreNewsDataFetched(newsList);
            } else {
                bahaRankListPage.newsDataFetched(newsList);
            }

        } else {
            // A null list means the request or the parsing failed; the spinner and the
            // pull-to-refresh state are reset so the page is not left loading.
            bahaRankListPage.bahaRankPageHolder.showProgressbar(false);
            bahaRankListPage.refreshLayout.setRefreshing(false);
        }
    }
}
