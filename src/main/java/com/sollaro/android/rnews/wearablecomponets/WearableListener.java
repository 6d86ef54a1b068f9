/*
 * Answers messages that a paired wearable sends on the shared path. If the payload equals the list
 * request, an asynchronous fetch of headlines starts; any other payload is taken as a news id and
 * starts a fetch of that item's details. Each fetch calls back into this service on completion.
 * GeneratorNews turns the result into JSON, and a SendData thread sends it back on the same path
 * to every connected node through the client connected in onCreate. The news field carries the
 * requested item from sendDetailNews to newsDetailsFetched, so the callback reads whichever item
 * was requested most recently.
 */
package com.sollaro.android.rnews.wearablecomponets;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.INewsListOwner;
import com.sollaro.android.rnews.wearablecomponets.towearabledetasending.GeneratorNews;
import com.sollaro.android.rnews.wearablecomponets.towearabledetasending.INewsDetailsOwner;
import com.sollaro.android.rnews.wearablecomponets.towearabledetasending.SendData;
import com.sollaro.android.rnews.wearablecomponets.towearabledetasending.WearableDetailsNewsDataFetcherAsyncTask;

import java.util.ArrayList;

import org.json.JSONException;

public class WearableListener extends WearableListenerService 
						implements
							GoogleApiClient.ConnectionCallbacks,
							GoogleApiClient.OnConnectionFailedListener,
							INewsDetailsOwner,
							INewsListOwner{
	
	GoogleApiClient googleClient;
	
	News news;
	
	@Override
	public void onCreate() {
		super.onCreate();
		googleClient = getGoogleAPICLient();
		googleClient.connect();
	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		String path = messageEvent.getPath();		
		if(path.equals(Constant.PATH)){
			// The payload bytes are decoded with the platform default charset.
			String str_data = new String(messageEvent.getData());
			if(str_data.equals(Constant.RECEIVED_MESSAGE_FROM_WEARABLE)){
				sendNews();
			}
			else if(str_data != Constant.RECEIVED_MESSAGE_FROM_WEARABLE){
				// any other payload is the id of the news to send in detail
				sendDetailNews(str_data);
			}			
		}
	}

	private void sendDetailNews(String id) {
		// A News holding only the id is handed to the details fetcher; newsDetailsFetched later
		// reads this same object.
		news = new News();
		news.id = id;		
		new WearableDetailsNewsDataFetcherAsyncTask(getApplicationContext(), this, news).executeParallel();
		
	}

	private GoogleApiClient getGoogleAPICLient() {
		return new GoogleApiClient.Builder(this)
        .addApi(Wearable.API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build();
	}

	public void sendNews(){
		getData();
	}
	
	public void getData(){
		new WearableNewsDataFetcherAsyncTask(getApplicationContext(), this)
		.executeParallel();
	}

	/**
	 * Runs after the list fetch: nothing is sent if the generator returns null, and a JSON error
	 * is only printed.
	 */
	@Override
	public void newsFetched(ArrayList<News> newsList) {		
		try {
			GeneratorNews generatorNews = new GeneratorNews(getApplicationContext());
			String news = generatorNews.getNewsData(newsList);
			if(news == null){
				return;
			}
			SendData mSaveDataToFileAsyncTask = new SendData(googleClient, Constant.PATH, news);
			mSaveDataToFileAsyncTask.start();			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void fetchMoreNews() {}
	
	@Override
	public void moreNewsFetched(ArrayList<News> moreNews) {}
	
	@Override
	public void onConnected(Bundle arg0) {}
	
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {}
	
	@Override
	public void onConnectionSuspended(int arg0) {}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
	}

	/**
	 * Builds the detail JSON from the shared news object and sends it on the same path that the
	 * list uses, so the watch tells the two apart by content.
	 */
	@Override
	public void newsDetailsFetched() {
		
		GeneratorNews generatorNews = new GeneratorNews(getApplicationContext());		
		String news_details = null;
		try {
			news_details = generatorNews.getNewsDetails(news);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SendData mSaveDataToFileAsyncTask = new SendData(googleClient, Constant.PATH, news_details);
		mSaveDataToFileAsyncTask.start();		
	}
}
