package com.sollaro.android.rnews.newss;

import android.app.Activity;

import com.sollaro.android.rnews.model.News;

/**
 * Callback interface for components that request news details.
 */
public interface INewsDetailsConsumer {

	/**
	 * Called before the details request. The other callbacks report relevant symbols, the fetched
	 * news, and removal of the progress bar.
	 */
	void newsDetailsPreFetch();

	void newsRelevantSymbolsFetched();

	Activity getActivity();

	void newsDetailsFetched(News aNews);

	void removeProgressBar();
}
