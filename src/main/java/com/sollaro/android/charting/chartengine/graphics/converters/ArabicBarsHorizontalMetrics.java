/*
 * Mirrors the bar layout of BarsHorizontalMetrics for right-to-left charts by reflecting x across
 * the width. A base position x becomes width - x, and an incoming x is reflected before the base
 * lookup.
 */
package com.sollaro.android.charting.chartengine.graphics.converters;

import com.sollaro.android.charting.chartengine.data.VisibleDataSet;

public class ArabicBarsHorizontalMetrics extends BarsHorizontalMetrics {

	public ArabicBarsHorizontalMetrics(boolean isGapsOnEdgesOnTheChart) {
		super(isGapsOnEdgesOnTheChart);
	}

	/**
	 * Example: width 100, base x 13 becomes 87, and convertXCoordToBarIndex turns 87 back into 13
	 * before asking the base class.
	 */
	public int convertBarIndexToXCoord(VisibleDataSet visibleDataSet, int width, int index) {
		return width - super.convertBarIndexToXCoord(visibleDataSet, width, index);
	}

	public int convertXCoordToBarIndex(VisibleDataSet visibleDataSet, int width, int x) {
		x = width - x;

		return super.convertXCoordToBarIndex(visibleDataSet, width, x);
	}

}
