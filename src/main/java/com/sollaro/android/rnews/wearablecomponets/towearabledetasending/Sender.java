/*
 * Interface with one method, sendNews, that takes no arguments and returns nothing.
 */
package com.sollaro.android.rnews.wearablecomponets.towearabledetasending;

public interface Sender {
	public void sendNews();
}
