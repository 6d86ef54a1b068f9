/*
 * Value holder for three strings set once in the constructor and read through getters, with no
 * setters and no null checks.
 */
package com.sollaro.android.rnews.wearablecomponets;

/**
 * Holds one list item sent to the wearable: headline, date text and news id, matching the three
 * fields GeneratorNews.getNewsData writes.
 */
public class WearableNews {
	private String headline;
	private String dateTime;
	private String newsID;

	public WearableNews(String headline, String dateTime, String newsID) {
		this.headline = headline;
		this.dateTime = dateTime;
		this.newsID = newsID;
	}

	public String getHeadline() {
		return headline;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getNewsID() {
		return newsID;
	}
}
