/*
 * Callback fired once a news item's details fetch has completed.
 */
package com.sollaro.android.rnews.wearablecomponets.towearabledetasending;

public interface INewsDetailsOwner {
	public void newsDetailsFetched();
}
