/*
 * Maps values to y coordinates linearly and picks grid values on round steps.
 * getNumberOfInnerLabels tries multipliers from 0.1 to 10 times the power of ten of the value
 * range and keeps the first step whose labels are at least _minGridSpacing pixels apart, storing
 * it in _scaleStep. getGridValues then lists multiples of that step from the range minimum upward,
 * with an extra step below when the border flag is set and one more per positive internal margin.
 * With _adjustMinAndMaxVerticalLabelsWithChartBorder set, the conversions pin the first and last
 * grid values to the bottom and top edges; otherwise they use the inherited minimum y coordinate
 * and y increment.
 */
package com.sollaro.android.charting.chartengine.graphics.converters;

import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;

/**
 * Linear vertical metrics: values are converted to y coordinates with
 * an ordinary linear formula.
 *
 */
public class LinearVerticalMetrics extends RangedVerticalMetrics {
	
	/**
	 * Step picked by getNumberOfInnerLabels; getGridValues reads it only after calling that
	 * method, so that order matters.
	 */
	private double _scaleStep;
	
	public LinearVerticalMetrics(DataSetsGroup dataGroup) {
		super(dataGroup);
		_adjustMinAndMaxVerticalLabelsWithChartBorder = dataGroup.getAdjustMinAndMaxVerticalLabelsWithChartBorder();
	}
	
	@Override
	public int convertValueToYCoord(VisibleDataSet vds, int chartAreaHeight, double value) {
		// The data set is ignored; every data set is drawn on this one scale.
		return convertValueToYCoord(chartAreaHeight, value);
	}
	
	/**
	 * Converts each grid value with the same mapping as data values, so grid lines line up with
	 * plotted points.
	 */
	@Override
	public int[] getGridCoords(int chartAreaHeight) {
		double[] gridValues = getGridValues(chartAreaHeight);
		int[] gridCoords = new int[gridValues.length];
		for(int i =0; i < gridValues.length; i++){
			gridCoords[i] = convertValueToYCoord(chartAreaHeight, gridValues[i] );
		}
		return gridCoords;
	}
	
	/**
	 * Last array built by getGridValues; the border-adjusted conversions read it and build it on
	 * first use.
	 */
	protected double[] _gridValues = null;

	/** Adds one extra label below the inner labels and maps the outermost grid values to the chart borders */
	protected boolean _adjustMinAndMaxVerticalLabelsWithChartBorder;
	
	/**
	 * Rebuilt on every call. With min 3, max 47 and step 10 the first inner value is 10 and 5
	 * labels give 10 to 50; with the border flag, 6 labels from 0 give 0 to 50.
	 */
	@Override
	public double[] getGridValues(int chartAreaHeight) {
		int numberOfInnerLabels = getNumberOfInnerLabels(chartAreaHeight);
		
		if(_adjustMinAndMaxVerticalLabelsWithChartBorder)
			numberOfInnerLabels++;
		
		double full = getMinInnerValue(_scaleStep);
		
		if(_adjustMinAndMaxVerticalLabelsWithChartBorder)
			full -= _scaleStep;
		
		double[] times = new double[numberOfInnerLabels];
		
		double startValue = full;    

		double gv = Double.NEGATIVE_INFINITY;
		
		for (int i = 0; i < times.length; i++) {
			times[i] = _scaleStep * i + startValue;
			gv = Math.max( gv, times[i]);
		}
		int _internalBottomMargin = _valuesRange.getInternalBottomMargin();
		int _internalTopMargin = _valuesRange.getInternalTopMargin();
		// Each positive internal margin adds one grid value beyond that end of the grid.
		if(_internalBottomMargin + _internalTopMargin > 0){
			times = getExtendedGridValues(times, startValue, _internalBottomMargin, _internalTopMargin);
		}
		_gridValues = times;
		return times;
	}
	
	/**
	 * Both margins positive adds one step below the start and one above the last value; only the
	 * bottom margin adds one below; only the top adds one above the last value, or startValue when
	 * times is empty.
	 */
	private double[] getExtendedGridValues(double[] times, double startValue, int _internalBottomMargin, int _internalTopMargin) {
		double[] temp;
		if( _internalTopMargin*_internalBottomMargin > 0) {
			temp = new double[times.length+2];
			temp[0] = startValue - _scaleStep;
			System.arraycopy(times, 0, temp, 1, times.length);
			temp[temp.length - 1] = temp[temp.length - 2] + _scaleStep;
			
		} else {
			temp = new double[times.length+1];
			if(_internalBottomMargin > 0) {
				temp[0] = startValue - _scaleStep;
				if(times.length > 0)
					System.arraycopy(times, 0, temp, 1, times.length);
			} else {
				System.arraycopy(times, 0, temp, 0, times.length);
				temp[temp.length - 1] = times.length > 0 ? times[times.length -1] + _scaleStep : startValue;
			}
		}
		
		return temp;
	}
	
	/**
	 * Without the border flag the result is truncated by the int cast, not rounded. With it, the
	 * first grid value sits at y chartAreaHeight and the last at y 0: grid 0..50, height 200,
	 * value 47 gives 200 - round(4 * 47) = 12.
	 */
	protected int convertValueToYCoord(int chartAreaHeight, double value) {
		if(!_adjustMinAndMaxVerticalLabelsWithChartBorder){
			return (int) ( getMinValueYCoord(chartAreaHeight) - getYIncrement(chartAreaHeight) * (value - _valuesRange.getMin()) );
		}
		if(_gridValues == null)
			getGridValues(chartAreaHeight);
		
		
		double max = _gridValues[ _gridValues.length -1];
		double min = _gridValues[0];
		
		double vSpan = max - min;
		double ratio = (double) chartAreaHeight / vSpan;
		double yValue = value - min;
		double topRelative = ratio * yValue;
		return chartAreaHeight - (int) Math.round(topRelative);
	}	
	
	private double getMinInnerValue(double scaleStep) {
		return getQuotientMin(_valuesRange.getMin(), scaleStep)*scaleStep;
	}
	
	private int getNumberOfInnerLabels(int chartAreaHeight) {

		double max = _valuesRange.getMax();
		double min = _valuesRange.getMin();
		// Multipliers are tried in ascending order, so the smallest step with enough spacing wins.
		double[] ladoes = {0.1, 0.2, 0.25, 0.5, 1, 2, 2.5, 5, 10};
		// Power of ten of the range: a range of 44 gives exponent 1 and base 10.
		double exponent = getExponent(max, min);
		double base = Math.pow(10, exponent);

		int labels = 0;
		double step = 0.0;
		for (int i = 0; i < ladoes.length; i++) {
			step = ladoes[i] * base;
			labels = getNumberOfLabelsForStep(max, min, step);
			if (isAppropriate(labels, chartAreaHeight, step)) {
				_scaleStep = step;
				break;
			}
		}
		labels ++;//labels are one more than inner labels(between max and min);
		return labels;
	}

	/**
	 * Measures the height in steps the labels need, including the partial steps from min to the
	 * first inner multiple and from the last multiple to max. With min 3, max 47 and step 10 this
	 * is 0.7 + 4 - 1 + 0.7 = 4.4, so 200 px gives about 45 px per step. A step with no labels
	 * passes at once.
	 */
	private boolean isAppropriate(int labels, int chartAreaHeight, double step) {

		if (labels == 0)
			return true;
		double minProp = getProportion(getQuotientMin(_valuesRange.getMin(), step)*step, _valuesRange.getMin(), step);
		double maxProp = getProportion(_valuesRange.getMax(), getQuotientMax(_valuesRange.getMax(), step) * step, step);
		double heightNeeded = minProp + labels - 1.0 + maxProp;
		double pixelsPerLabel = chartAreaHeight / heightNeeded;
		boolean res = pixelsPerLabel >= _minGridSpacing;
		return res;
	}	
	
	private double getExponent(double max, double min) {
		double fencedExponent = Math.floor(Math.log(max - min) / Math.log(10));
		return fencedExponent;
	}
	
	@Override
	public int getBarsZeroAxisCoord(VisibleDataSet vds, int _chartAreaHeight) {
		int res = convertValueToYCoord(_chartAreaHeight,0);
		return res;
	}	
	
	/**
	 * Strict test: a range ending exactly at zero gives false.
	 */
	@Override
	public boolean scaleRangeContainsZero() {
		boolean res = ((_valuesRange.getMin() * _valuesRange.getMax()) < 0);
		return res;
	}
	
	@Override
	public double convertYCoordToValue(VisibleDataSet vds, int chartAreaHeight, int yCoord) {
		if(_adjustMinAndMaxVerticalLabelsWithChartBorder){
			if(_gridValues == null)
				getGridValues(chartAreaHeight);
			double gridMin = _gridValues[0];
			double gridMax = _gridValues[_gridValues.length - 1];
			// Inverse of the border-adjusted mapping: y 12 on grid 0..50 with height 200 gives 0 +
			// 188 * 50 / 200 = 47.
			return gridMin + (chartAreaHeight - yCoord) * (gridMax - gridMin) / chartAreaHeight;
		}
		// Inverse of the inherited linear mapping, without rounding.
		int min = getMinValueYCoord(chartAreaHeight);
		double yIncr = getYIncrement(chartAreaHeight);
		double yNormalized = min - yCoord;
		double valueNorm = yNormalized / yIncr;
		double res = valueNorm + _valuesRange.getMin();
		return res;
	}	
	
	@Override
	public double getLabelForPosition(int chartAreaHeight, int yCoord) {
		return convertYCoordToValue(null, chartAreaHeight, yCoord);
	}	
	
	/**
	 * Counts multiples of step by truncated quotients and adds one when the range crosses zero,
	 * since truncation sends both -0.x and 0.x to 0. Example: min -13, max 27, step 10 gives 2 -
	 * (-1) = 3, plus 1 is 4.
	 */
	private int getNumberOfLabelsForStep(double max, double min,
			double step) {
		int fencedMax = getQuotientMax(max, step);
		int fencedMin = (int) (min / step);
		int labels = fencedMax - fencedMin;
		if (min * max < 0)
			labels++;
		return labels;
	}

	private double getProportion(double value, double extremum, double step) {
		return (value - extremum) / step;
	}

	private int getQuotientMax(double max, double step) {
		int quot = (int) (max / step);
		return quot;
	}

	/**
	 * Truncates toward zero and adds one for positive min, so the multiple lies at or above min,
	 * strictly above when min is positive: min 3 or 10 with step 10 gives 1 and 2.
	 */
	private int getQuotientMin(double min, double step) {
		int quot = (int) (min / step);
		quot = min > 0 ? quot + 1 : quot;
		return quot;
	}
}
