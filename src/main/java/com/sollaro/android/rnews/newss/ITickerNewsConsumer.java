package com.sollaro.android.rnews.newss;

import com.sollaro.android.rnews.model.News;

import java.util.ArrayList;

/**
 * Implemented by screens that open the details view for a news item tapped in the ticker.
 */
public interface ITickerNewsConsumer {
	/**
	 * Callback for showing the news details of the news clicked in the news
	 * ticker
	 * 
	 * @param aPosition
	 *            - position in the newsArray
	 * @param newsArray
	 */
	void startNewsDetailsFragment(int aPosition, ArrayList<News> newsArray);
}
