package com.sollaro.android.charting.chartengine.graphics.util;

/**
 * Format template that is accepted if the value is greater than the referent value.
 *
 */
public class GreaterFormat extends FormatTemplate {

	public GreaterFormat(double referentValue, String format) {
		super(referentValue, format);
	}

	@Override
	public boolean isConditionFulfilled(double value) {
		// An equal value fails, and NaN always fails.
		return value > _referentValue;
	}
}
