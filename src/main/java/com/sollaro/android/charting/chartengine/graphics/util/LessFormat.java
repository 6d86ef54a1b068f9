package com.sollaro.android.charting.chartengine.graphics.util;

/**
 * Format template that is accepted if the value is less than the referent value.
 *
 */
public class LessFormat extends FormatTemplate {

	public LessFormat(double referentValue, String format) {
		super(referentValue, format);
	}

	@Override
	public boolean isConditionFulfilled(double value) {
		// An equal value fails, and NaN always fails.
		return value < _referentValue;
	}
}
