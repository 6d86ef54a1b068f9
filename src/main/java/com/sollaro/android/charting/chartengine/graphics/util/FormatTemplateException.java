package com.sollaro.android.charting.chartengine.graphics.util;

/**
 * Exception that is thrown when there is an error in format string.
 *
 */
public class FormatTemplateException extends Exception {

	/**
	 * Checked exception; FormatParser.getFormats catches it and drops that segment.
	 */
	public FormatTemplateException(String message) {
		super(message);
	}
}
