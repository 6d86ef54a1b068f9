/*
 * Plain holder for a detail item's headline, date-time text and body text. The no-argument
 * constructor leaves all three fields null for setters to fill one by one. The full constructor
 * sets them all at once.
 */
package com.sollaro.android.rnews.wearablecomponets.towearabledetasending;

public class WearableDetailsNews {
	private String detailsHeadline;
	private String detailsData;
	private String detailsDetailsNews;

	public WearableDetailsNews() {

	}

	public WearableDetailsNews(String detailsHeadline, String detailsData,
			String detailsDetailsNews) {
		this.detailsHeadline = detailsHeadline;
		this.detailsData = detailsData;
		this.detailsDetailsNews = detailsDetailsNews;
	}

	public String getDetailsHeadline() {
		return detailsHeadline;
	}

	public void setDetailsHeadline(String detailsHeadline) {
		this.detailsHeadline = detailsHeadline;
	}

	public String getDetailsData() {
		return detailsData;
	}

	public void setDetailsData(String detailsData) {
		this.detailsData = detailsData;
	}

	public String getDetailsDetailsNews() {
		return detailsDetailsNews;
	}

	public void setDetailsDetailsNews(String detailsDetailsNews) {
		this.detailsDetailsNews = detailsDetailsNews;
	}

}
