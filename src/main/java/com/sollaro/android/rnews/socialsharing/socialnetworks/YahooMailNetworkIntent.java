/*
 * Fills a Yahoo Mail share intent: the subject is Breaking News plus the headline or title. News
 * text is the short details turned from HTML into plain text, an ellipsis and the article link by
 * id. Trending text holds only the location, so the title appears in the subject alone.
 */
package com.sollaro.android.rnews.socialsharing.socialnetworks;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;

public class YahooMailNetworkIntent extends NetworkIntent {

	public YahooMailNetworkIntent(Activity mActivity) {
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
		mIntent.putExtra(Intent.EXTRA_TEXT, "\nSee more on...  \n" + trendingArticleToShare.location);

	}

}
