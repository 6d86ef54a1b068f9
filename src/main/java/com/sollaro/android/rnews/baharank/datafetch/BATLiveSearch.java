/*
 * Runs one autocomplete request for the search box. doInBackground fills the suggest URL template
 * from string resources with the encoded query and the source, sends it with the app and device
 * headers through BahaRankingHttpDataServer, and parses the reply into a list of suggestion
 * strings. onPostExecute passes that list to the page only when it is not null, so a failed
 * request or an unreadable reply leaves the page unchanged.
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

public class BATLiveSearch extends TTAsyncTask<Void, Void, ArrayList> {
	
	private Activity activity;
	private String query;
	private String source;
	private BahaRankListPage bahaRankListPage;
	
	public BATLiveSearch(String query, String source, Activity activity, BahaRankListPage bahaRankListPage) {	    
	    this.query=query;
	    this.source=source;
	    this.activity=activity;
	    this.bahaRankListPage=bahaRankListPage;
    }

	@Override
	protected ArrayList doInBackground(Void ... params) {
		String url;
        Map<String, String> map=new HashMap<String,String>();
        // Identifies the app and the device to the server; every task in this package sends the
        // same two headers.
        map.put("X-BR-AID", "TT-NAPP1");
        map.put("X-BR-CID", TTPreferenceManager.DEVICE_UID);
		url = activity.getString(R.string.baha_ranking_leading_server_url)+ activity.getString(R.string.baha_ranking_suggest_action);
		// The query is URL-encoded before it goes into the URL. As in the main search, spaces are
		// turned into '+'.
		url = url.replace("__QUERY_HOLDER__", Uri.encode(query).replace("%20", "+"));
		url=url.replace("__SRC_HOLDER__", source);

        BahaRankingHttpDataServer httpDataServer = new BahaRankingHttpDataServer();
		HttpResponse httpResponse=httpDataServer.connectAndGetHttpResponse(url, map);
		InputStream inputStream =httpResponse.getContent();
		 
			SuggestionResultsJSONParser resultsJSONParser=new SuggestionResultsJSONParser();
			// connectAndGetHttpResponse returns a response object even on failure, so the checks
			// here test the status and the stream, not the response itself.
			return (httpResponse.getStatus()==200 && inputStream!=null) ?
					resultsJSONParser.buildResultList(inputStream)
					:
					null;		
	}

	@Override
	protected void onPostExecute(ArrayList newsList) {
		if (newsList !=null){
			bahaRankListPage.liveSearchDone(newsList);

		}
	}
}
