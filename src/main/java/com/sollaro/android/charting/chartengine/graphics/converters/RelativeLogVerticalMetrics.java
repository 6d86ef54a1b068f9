/*
 * Log-scale vertical metrics for values shown as relative change against the group's zero-percent
 * value: the displayed bounds are rewritten as fractional changes, and absValue turns a relative
 * value back into an absolute one.
 */
package com.sollaro.android.charting.chartengine.graphics.converters;

import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;

public class RelativeLogVerticalMetrics extends LogarithmicVerticalMetrics{
	
	private double _zeroPercent;
	
	
	public RelativeLogVerticalMetrics(DataSetsGroup group) {
		super(group);
		
		_zeroPercent = _valuesRange.getZeroPercentValue();
		
		// Bounds are rewritten only when min is below max; otherwise the parent's displayed bounds
		// stay.
		if(_minValue < _maxValue){
			_displayedMin = relValue(_minValue);
			_displayedMax = relValue(_maxValue);
		}

	}
	
	
	public double[]	getGridValues(int chartHeight){
		return calculateGridValuesForSimplifiedScale(chartHeight);
	}


	private double relValue(double value) {
		// With zero-percent 50, a value of 75 gives (75-50)/50 = 0.5, and absValue(0.5) gives 75
		// again; a zero base yields 0.
		double out = (_zeroPercent!= 0 ? (value - _zeroPercent)/_zeroPercent:0);
		return out;
	}

	
	protected int getIntExponent(double value) {
		return (value!=0?(int) Math.floor(log10(Math.abs(value))):0);
	}


	public int getBarsZeroAxisCoord(VisibleDataSet ds, int chartHeight) {
		return convertValueToYCoord(chartHeight, _zeroPercent);
	}

	public boolean scaleRangeContainsZero() {
		return _displayedMin * _displayedMax <= 0;
	}

	protected double absValue(double value) {
		return (value + 1) * _zeroPercent;
	}
}
