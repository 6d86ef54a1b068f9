/*
 * A FormatTemplate with no referent value, which FormatParser builds for segments holding no
 * bracket or space.
 */
package com.sollaro.android.charting.chartengine.graphics.util;

/**
 * Format template that is unconditionally accepted.
 *
 */
public class ConditionFreeFormat extends FormatTemplate {

	public ConditionFreeFormat(String format) {
		super(format);
	}

	@Override
	public boolean isConditionFulfilled(double value) {
		return true;
	}

}
