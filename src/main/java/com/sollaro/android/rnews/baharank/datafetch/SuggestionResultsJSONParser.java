/*
 * Parses a suggestion reply of the form {"suggestions":{"namedEntities":[...]}} into a list of
 * strings in array order; any parse failure, including a missing key, returns null rather than a
 * partial list.
 */
package com.sollaro.android.rnews.baharank.datafetch;

import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.Util;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionResultsJSONParser {

	public static ArrayList<String> buildResultList(InputStream in){
		String jsonText = Util.getStringFromStream(in);
		ArrayList<String> suggestionsList=new ArrayList<String>();
		try {
			JSONObject jsonObj = new JSONObject(jsonText);
			
			JSONObject newsObj = jsonObj.getJSONObject("suggestions");
			JSONArray ja = newsObj.getJSONArray("namedEntities");
            for(int i = 0; i < ja.length() ; i++){
                // An empty namedEntities array gives an empty list, not null.
                suggestionsList.add(ja.getString(i));
                }
			return suggestionsList;
		} catch (Exception e) {
			TTLog.e("Exception", "SuggestionResultsJSONParser.buildNewsList  " +e.toString());
			return null;
		}
	}
}
