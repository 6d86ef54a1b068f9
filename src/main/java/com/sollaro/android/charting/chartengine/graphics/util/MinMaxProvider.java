package com.sollaro.android.charting.chartengine.graphics.util;

/**
 * Provides minimum and maximum value.
 */
public interface MinMaxProvider {
	public double getMin();

	public double getMax();

	public int getTypeOfVerticalScale();
}
