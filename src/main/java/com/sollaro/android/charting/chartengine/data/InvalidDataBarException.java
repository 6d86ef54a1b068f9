/*
 * Checked error for a bad bar value; toString names the field and the reason.
 */
package com.sollaro.android.charting.chartengine.data;

public class InvalidDataBarException extends Exception {
	private String _fieldName;

	public InvalidDataBarException(final String exceptionName, final String fieldName) {
		super(exceptionName);
		_fieldName = fieldName;
	}

	public String toString() {
		return "Invalid data bar's value for field " + _fieldName + " (Reason: " + this.getMessage() + ")";
	}

}
