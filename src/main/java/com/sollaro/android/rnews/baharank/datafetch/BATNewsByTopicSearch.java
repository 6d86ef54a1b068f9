/*
 * Loads the articles for one topic. doInBackground fills the topic-news URL template with the
 * topic id and the source, sends it with the app and device headers, and parses the reply with
 * ResultsJSONParser.buildSimilarNewsList, which returns main articles and their similar stories in
 * one flat list. onPostExecute passes a non-null list to the page; on failure nothing is called,
 * so the page keeps what it showed.
 */
package com.sollaro.android.rnews.baharank.datafetch;

import android.app.Activity;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.baharank.BahaRankListPage;
import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.datafetching.HttpResponse;
import com.sollaro.android.rnews.util.TTPreferenceManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BATNewsByTopicSearch extends TTAsyncTask<Void, Void, ArrayList> {

    private Activity activity;
    private String topicId;
    private String source;
    private BahaRankListPage bahaRankListPage;

    public BATNewsByTopicSearch(String topId, String source, Activity activity, BahaRankListPage bahaRankListPage) {
        this.topicId = topId;
        this.source = source;
        this.activity = activity;
        this.bahaRankListPage = bahaRankListPage;
    }

    @Override
    protected ArrayList doInBackground(Void... params) {
        String url;
        Map<String, String> map = new HashMap<String, String>();
        map.put("X-BR-AID", "TT-NAPP1");
        map.put("X-BR-CID", TTPreferenceManager.DEVICE_UID);
        url = activity.getString(R.string.baha_ranking_leading_server_url) + activity.getString(R.string.baha_ranking_news_by_topic_action);
        // The topic id is inserted as given, without the URL encoding that the search tasks apply
        // to their query.
        url = url.replace("__TOPIC_ID_HOLDER__", topicId);
        url = url.replace("__SRC_HOLDER__", source);
        BahaRankingHttpDataServer httpDataServer = new BahaRankingHttpDataServer();
        HttpResponse httpResponse = httpDataServer.connectAndGetHttpResponse(url, map);
        InputStream inputStream = httpResponse.getContent();
        return (httpResponse.getStatus() == 200 && inputStream != null) ? ResultsJSONParser.buildSimilarNewsList(inputStream) : null;
    }

    @Override
    protected void onPostExecute(ArrayList newsList) {
        if (newsList != null) {
            bahaRankListPage.newsByTopicIDFetched(newsList);
        }
    }
}
