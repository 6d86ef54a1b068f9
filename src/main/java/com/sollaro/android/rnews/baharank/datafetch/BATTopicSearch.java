/*
 * Loads the list of current topics for a source. doInBackground fills the topic URL template with
 * only the source, sends it with the app and device headers, and parses the reply with
 * ResultsJSONParser.buildTopicsList. onPostExecute gives a non-null list to the page's
 * topicsFetched and ignores a failure.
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

public class BATTopicSearch extends TTAsyncTask<Void, Void, ArrayList> {

    private Activity activity;
    private String source;
    private BahaRankListPage bahaRankListPage;

    public BATTopicSearch(String source, Activity activity, BahaRankListPage bahaRankListPage) {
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
        url = activity.getString(R.string.baha_ranking_leading_server_url) + activity.getString(R.string.baha_ranking_topic_action);
        // Only the source placeholder is replaced; this action takes no query or topic id.
        url = url.replace("__SRC_HOLDER__", source);
        BahaRankingHttpDataServer httpDataServer = new BahaRankingHttpDataServer();
        HttpResponse httpResponse = httpDataServer.connectAndGetHttpResponse(url, map);
        InputStream inputStream = httpResponse.getContent();
        // A status other than 200, including -1 from a failed connection, or a missing stream
        // yields null, which onPostExecute treats as nothing to show.
        return (httpResponse.getStatus() == 200 && inputStream != null) ? ResultsJSONParser.buildTopicsList(inputStream) : null;
    }

    @Override
    protected void onPostExecute(ArrayList topicsArrayList) {
        if (topicsArrayList != null) {
            bahaRankListPage.topicsFetched(topicsArrayList);
        }
    }
}
