package com.sollaro.android.charting.chartengine.graphics.util;

/**
 * Format template that is accepted if the value is lesser or equal to the referent value.
 *
 */
public class LessEqualFormat extends FormatTemplate {

	public LessEqualFormat(double referentValue, String format) {
		super(referentValue, format);
	}

	@Override
	public boolean isConditionFulfilled(double value) {
		// Returns false whenever the value or the referent is NaN.
		return value <= _referentValue;
	}
}
