/*
 * Mirrors the time-based layout of TimeSpanHorizontalMetrics for right-to-left charts. A date maps
 * to width minus the base x, and a pixel position is reflected the same way before it is turned
 * into milliseconds.
 */
package com.sollaro.android.charting.chartengine.graphics.converters;

import com.sollaro.android.charting.chartengine.data.DateRange;
import com.sollaro.android.charting.chartengine.data.Period;

import java.util.Date;

public class ArabicTimeSpanHorizontalMetrics extends TimeSpanHorizontalMetrics {

	public ArabicTimeSpanHorizontalMetrics(DateRange dateRange, Period period, boolean isGapsOnEdgesOnTheChart) {
		super(dateRange, period, isGapsOnEdgesOnTheChart);
	}

	public int getXCoord(int width, Date date) {
		return width - super.getXCoord(width, date);
	}
	
	/**
	 * Reflecting before the base conversion keeps this the inverse of the mirrored getXCoord.
	 */
	protected long convertXCoordToMillis(int width, int xcoord){
		return super.convertXCoordToMillis(width, width - xcoord);
	}
}
