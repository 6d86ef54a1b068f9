/*
 * Fills a LinkedIn share intent: the subject is Breaking News plus the headline or title. News
 * text is the short details turned from HTML into plain text, an ellipsis and the article link by
 * id. Trending text is the title, a blank line and the location.
 */
package com.sollaro.android.rnews.socialsharing.socialnetworks;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;

public class LinkedInNetworkIntent extends NetworkIntent {

	public LinkedInNetworkIntent(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void prepareNews() {

		mIntent.setType("text/plain");
		mIntent.putExtra(Intent.EXTRA_SUBJECT, "Breaking News: " + newsToShare.headline);
		mIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(newsToShare.shortDetails).toString() + "...\n\nSee more on http://www.newsportal.example/news/details/" + newsToShare.id);

	}

	@Override
	public void prepareTrendingNews() {

		mIntent.setType("text/plain");
		mIntent.putExtra(Intent.EXTRA_SUBJECT, "Breaking News: " + trendingArticleToShare.title);
		mIntent.putExtra(Intent.EXTRA_TEXT, trendingArticleToShare.title + "\n\nSee more on...  \n" + trendingArticleToShare.location);

	}

}
