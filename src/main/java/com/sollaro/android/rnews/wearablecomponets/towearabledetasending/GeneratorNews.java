/*
 * Turns News objects into the JSON strings sent to the wearable. getNewsData maps each item to a
 * WearableNews holding its headline, id and a short relative time, then writes them as objects in
 * an array under "WearableNews". getNewsDetails writes a single-element array under
 * "WearableDetails" with headline, relative time and detail text. Keys come from Constant, so the
 * receiving side must use the same strings.
 */
package com.sollaro.android.rnews.wearablecomponets.towearabledetasending;

import android.content.Context;

import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.util.Util;
import com.sollaro.android.rnews.wearablecomponets.Constant;
import com.sollaro.android.rnews.wearablecomponets.WearableNews;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneratorNews {

	Context context;

	public GeneratorNews(Context context) {
		this.context = context;
	}

	public String getNewsData(List<News> resultList) throws JSONException {
		List<WearableNews> wearableNewsList = new ArrayList<WearableNews>();
		for (News newsInMemory : resultList) {
			String headline = newsInMemory.headline;
			String id = newsInMemory.id;			
			String dateTimeAgo = Util.getDateTimeAgoShortRelativeToGMT(newsInMemory.getDateTimeGMTString(), context);

			WearableNews wearableNews = new WearableNews(headline, dateTimeAgo, id);
			wearableNewsList.add(wearableNews);
		}
		JSONObject obj = new JSONObject();

		JSONArray arrayNews = new JSONArray();
		// Indexes wearableNewsList by the positions in resultList, which relies on the first loop
		// adding one entry per item. Example: two items give {"WearableNews":[{headline,
		// data_Time, news_Id},{headline, data_Time, news_Id}]}.
		for (int i = 0; i < resultList.size(); i++) {

			JSONObject objNews = new JSONObject();

			objNews.put(Constant.HEAD_LINE, wearableNewsList.get(i)
					.getHeadline());
			objNews.put(Constant.DATA_TIME, wearableNewsList.get(i)
					.getDateTime());
			objNews.put(Constant.NEWS_ID, wearableNewsList.get(i)
					.getNewsID());

			arrayNews.put(objNews);
		}
		obj.put("WearableNews", arrayNews);
		return obj.toString();
	}
	

public String getNewsDetails(News news) throws JSONException {
	
		JSONObject obj = new JSONObject();
				
		JSONArray arrayDetails = new JSONArray();
		JSONObject objDetails = new JSONObject();		
		
		String headLine = news.headline;
		String detailsDateTime = Util.getDateTimeAgoShortRelativeToGMT(news.getDateTimeGMTString(), context);
		String details = news.getNewsDetails();		
			
		
		objDetails.put(Constant.DETAIL_HEADLINE, headLine);
		objDetails.put(Constant.DETAIL_DATA_TIME, detailsDateTime);
		objDetails.put(Constant.NEWS_DETAILS_, news.getNewsDetails());
		arrayDetails.put(objDetails);
		
		// The array always holds exactly one object, so a reader takes index 0.
		obj.put("WearableDetails",arrayDetails);
				
		return obj.toString();	
}
	
	
}
