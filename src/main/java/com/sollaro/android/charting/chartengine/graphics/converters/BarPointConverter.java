package com.sollaro.android.charting.chartengine.graphics.converters;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.data.Chartable;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;

import java.util.Date;

/**
 * Pairs a horizontal and a vertical metrics object; every conversion delegates to one of the two.
 */
public class BarPointConverter {
	private final HorizontalMetrics _horizontalMetrics;
	private final VerticalMetrics _verticalMetrics;
	
	public BarPointConverter(HorizontalMetrics horizontalMetrics, VerticalMetrics verticalMetrics){
		_horizontalMetrics = horizontalMetrics;
		_verticalMetrics = verticalMetrics;
	}

	/**
	 * visibleIndex sets both the x position and the bar whose value at pointerIndex gives y.
	 */
	public Point convertBarIndexToPoint(VisibleDataSet visibleDataSet, Dimension dimension, int visibleIndex, int pointerIndex) {
		int x = convertBarIndexToXCoord(visibleDataSet, dimension.width, visibleIndex);
		double value = (visibleDataSet.getBarAtVisibleIndex(visibleIndex)).getValue(pointerIndex);
		int y = convertValueToYCoord(visibleDataSet, dimension.height, value);

		return new Point(x, y);
	}

	public double convertYCoordToValue(VisibleDataSet visibleDataSet, int height, int y) {
		return _verticalMetrics.convertYCoordToValue(visibleDataSet, height, y);
	}

	public int convertBarIndexToXCoord(VisibleDataSet visibleDataSet, int width, int index) {
		return _horizontalMetrics.convertBarIndexToXCoord(visibleDataSet, width, index);
	}

	/**
	 * @return the visible bar index, never less than -1
	 */
	public int convertXCoordToBarIndex(VisibleDataSet visibleDataSet, int width, int x) {
		return Math.max(_horizontalMetrics.convertXCoordToBarIndex(visibleDataSet, width, x), -1);
	}

	public Date convertXCoordToDate(VisibleDataSet visibleDataSet, int width, int x) {
		int index = convertXCoordToBarIndex(visibleDataSet, width, x);
		Date date = (visibleDataSet.getBarAtVisibleIndex(index)).getDate();

		return date;
	}

	public int convertValueToYCoord(VisibleDataSet visibleDataSet, int height, double value) {
		return _verticalMetrics.convertValueToYCoord(visibleDataSet, height, value);
	}

	public int getBarDashWidth(VisibleDataSet visibleDataSet, int width, boolean alwaysVisible) {
		return _horizontalMetrics.getBarDashWidth(visibleDataSet, width, alwaysVisible);
	}

	public int getBarsZeroAxisCoord(VisibleDataSet visibleDataSet, Dimension dimension) {
		return _verticalMetrics.getBarsZeroAxisCoord(visibleDataSet, dimension.height);
	}

	/**
	 * Scans all bars, not only visible ones, and stops at an exact date match or once the distance
	 * starts growing; with ascending dates that picks the nearest bar. If neither stop is reached,
	 * the date is past the last bar, which is then the nearest.
	 */
	public int convertDateToXCoord(VisibleDataSet visibleDataSet, int width, Date date) {
		int totalNrOfBars = visibleDataSet.getTotalNrOfBars();

		int index = Math.max(totalNrOfBars - 1, 0);
		long previousDiff = 0;

		for (int i = 0; i < totalNrOfBars; i++) {
			Chartable bar = visibleDataSet.getBarAtIndex(i);
			Date barDate = bar.getDate();

			long diff = date.getTime() - barDate.getTime();

			if (diff == 0) {
				index = i;
				break;
			}

			// the distance started growing again, so the previous bar was the closest one
			if (i > 0) {
				if (Math.abs(diff) > Math.abs(previousDiff)) {
					index = i - 1;
					break;
				}
			}

			previousDiff = diff;
		}

		// Turns the absolute index into a visible one, e.g. absolute 105 with visible start 100
		// gives 5; dates outside the visible window give indices outside it.
		int barIndex = index - visibleDataSet.getVisibleStartBarIndex();

		return convertBarIndexToXCoord(visibleDataSet, width, barIndex);
	}
}
