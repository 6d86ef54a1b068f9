/*
 * A checked exception with no message, thrown by KeyWords.getCodeForName when no name matches.
 */
package com.sollaro.android.charting.chartengine.util;

public class KeyWordsException extends Exception {

	public KeyWordsException() {
		super();
	}

}
