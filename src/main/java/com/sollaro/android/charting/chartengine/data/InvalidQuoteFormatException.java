/*
 * Checked error carrying the quote parsing failure text.
 */
package com.sollaro.android.charting.chartengine.data;

public class InvalidQuoteFormatException extends Exception {
	
	public InvalidQuoteFormatException(String errorMessage) {
		super(errorMessage);
	}

}
