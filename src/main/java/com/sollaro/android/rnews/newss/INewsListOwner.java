/*
 * Callbacks for receiving a first batch of news, appending further batches and asking for more.
 */
package com.sollaro.android.rnews.newss;

import com.sollaro.android.rnews.model.News;

import java.util.ArrayList;

public interface INewsListOwner {
	void newsFetched(ArrayList<News> news);
	void moreNewsFetched(ArrayList<News> news);
	void fetchMoreNews();
}
