/*
 * Linear vertical metrics that plot each value as the data set's relative change instead of its
 * raw value, and turn a y-coordinate back into a value by undoing that change with the data set's
 * zero-percent value.
 */
package com.sollaro.android.charting.chartengine.graphics.converters;

import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;

public class RelativeVerticalMetrics extends LinearVerticalMetrics
{
	public RelativeVerticalMetrics(DataSetsGroup group){
	    super(group);
	}

	public int convertValueToYCoord(VisibleDataSet ds, int chartHeight,
			double value) {
		double relativeValue = ds.getRelativeChange(value);


				if (!_adjustMinAndMaxVerticalLabelsWithChartBorder) {
					return getMinValueYCoord(chartHeight) - (int) (getYIncrement(chartHeight)
							* (relativeValue - _valuesRange.getMin()));
				}else{
					// getGridValues is called here to fill _gridValues, which the next lines read;
					// its first and last entries are then stretched over the full chart height.
					if(_gridValues == null){
						getGridValues(chartHeight);
					}

					double maxValue = _gridValues[_gridValues.length-1];
					double minValue = _gridValues[0];
					return chartHeight - (int) Math.round(((double)chartHeight/(maxValue - minValue))*(relativeValue- minValue));
				}

	}

	public double convertYCoordToValue(VisibleDataSet ds, int chartHeight, int yCoord) {
		double relValue = (getMinValueYCoord(chartHeight) - yCoord) / getYIncrement(chartHeight)
				+ this._valuesRange.getMin();
		double zeroPercent = ds.getZeroPercentValue();
		// A relative value of 0.1 with zero-percent 200 gives 200 * 1.1 = 220.
		return zeroPercent * (relValue + 1);
	}
}
