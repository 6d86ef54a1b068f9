/*
 * Contract for converting between data values and vertical pixel positions, producing grid values
 * with their y-coordinates, and reporting where bars' zero axis lies and whether the labels
 * enclose the plotted range.
 */
package com.sollaro.android.charting.chartengine.graphics.converters;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;

public interface VerticalMetrics
{
	public int convertValueToYCoord(VisibleDataSet ds, int chartHeight, double value);
	public double convertYCoordToValue(VisibleDataSet ds, int chartHeight, int yCoord);
	public double getLabelForPosition(int chartHeight, int yPosition);
	public double[] getGridValues(int chartHeight);
	public int[] getGridCoords(int chartHeight);
	public int getBarsZeroAxisCoord(VisibleDataSet ds, int chartHeight);
	public boolean scaleRangeContainsZero();
	public boolean[] checkIfChartIsInsideLabels(Dimension chartSize, int topMargin, int bottomMargin);
}
