package com.sollaro.android.charting.chartengine.graphics.converters;

import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.util.DoubleVector;
import com.sollaro.android.charting.chartengine.util.MathUtil;

/**
 * Places values by log(value/_minValue) over log(_maxValue/_minValue), so _minValue sits at the
 * min-value coordinate and _maxValue at the top of the available height.
 */
public class LogarithmicVerticalMetrics extends RangedVerticalMetrics {

	/**
	 * Current step for the simplified logarithmic scale. Used for calculation of grid values
	 */
	private double scaleStep;

	/** Natural logarithm of 10 */
	private static final double NATURAL_LOG_10 = Math.log(10);
	
	/**
	 * Upper bound on values added in the decade loop.
	 */
	private static final int MAX_SECURE_VALUE = 1000;
	private static final int MAX_NUMBER_OF_LABELS = 100;

	/** Chart data values range */
	protected double _minValue; 
	protected double _maxValue; 


	/** Displayed values range */
	protected double _displayedMin;
	protected double _displayedMax; 

	protected Attributes _attribs;		
	
	public LogarithmicVerticalMetrics(DataSetsGroup dataRepresent) {
		super(dataRepresent);
		_minValue = _valuesRange.getMin();
		_maxValue = _valuesRange.getMax();
		_displayedMin = _minValue;
		_displayedMax = _maxValue;
		
		// Requires at least one visible data set.
		_attribs = dataRepresent.getVisibleDataSets()[0].getAttributes();			
	}

	@Override
	public int convertValueToYCoord(VisibleDataSet vds, int chartAreaHeight, double value) {
		return convertValueToYCoord(chartAreaHeight, value);
	}
	
	protected int convertValueToYCoord(int chartAreaHeight, double value){
		// When min is not below max, the log ratio would be zero or negative, so every value goes
		// to the min-value coordinate.
		if (_minValue < _maxValue)
			return convertValueToLogYCoord(chartAreaHeight,value);
		else
			return getMinValueYCoord(chartAreaHeight);
	}

	protected int convertValueToLogYCoord(int chartAreaHeight,double value) {
		// Example: min 10, max 1000, value 100 lands halfway up the available height.
		double yCoord = getMinValueYCoord(chartAreaHeight) - getAvailableHeight(chartAreaHeight) * Math.log(value / _minValue) / Math.log(_maxValue/ _minValue);
		return (int)Math.round(yCoord);
	}

	@Override
	public int[] getGridCoords(int chartAreaHeight) {
		double[] gridValues = getGridValues(chartAreaHeight);
		int length = gridValues.length;
		int[] result = new int[length];
		for (int i = 0; i < length; i++)
			result[i] = convertValueToYCoord(chartAreaHeight,absValue(gridValues[i]));
		return result;
	}

	/**
	 * Returns array of grid values that should be used for vertical axis
	 * depending on distance of the min and max data values. 
	 */
	public double[] getGridValues(int chartAreaHeight) {
		// More than one order of magnitude between the exponents gives a decade-based grid;
		// otherwise the grid uses linear steps.
		if ( getDisplayedMaxExponent() - getDisplayedMinExponent() > 1 )
			return calculateGridValues(chartAreaHeight);
		else
			return calculateGridValuesForSimplifiedScale(chartAreaHeight);
	}

	/**
	 * Calculates grid values when the exponents of the displayed min and max
	 * differ by more than one order of magnitude.
	 */
	protected double[] calculateGridValues(int chartAreaHeight) {
		double p = Math.pow(10, getDisplayedMinExponent());
		double ep = Math.pow(10, getDisplayedMaxExponent())/10;

		double dmin =  _displayedMin;
		double dmax =  _displayedMax;
		
		double min = Math.ceil( dmin / (p)) * (p);
		double max = Math.floor( dmax / (ep)) * (ep);


		DoubleVector gridValuesVector = new DoubleVector();

		double value = min;

		// Adding first decade of scaling - not stacked
		int index = (int)Math.floor(value / p);
		// Example: dmin 35, p = 10 gives min 40 and index 4, so 40, 50, ..., 90 are added, then
		// 100, 200, 300 and so on up to max.
		gridValuesVector.add(value);

		while (++index < 10) {
			value += p;
			gridValuesVector.add(value);
		}

		double step = p*10;

		gridValuesVector.add(step);

		value = step + step;
		int decadesIterator = 0;
		while (value <= max) {
			gridValuesVector.add(value);
			value += step;
			decadesIterator++;

			// at the end of a decade the step grows while the remaining range is still wide
			if (Math.abs(value - 10*step) < 0.0001) {
				// The step grows only when the remaining span is more than 100 times ten steps.
				// Otherwise the same step continues past the decade and filterValuesWithMinSpacing
				// thins the crowded labels.
				while(Math.abs(max-value)/(step*10) > 100)
					step *= 10;
			}

			// Counts added values, not decades.
			if(decadesIterator > MAX_SECURE_VALUE)
				break;
		}

		return filterValuesWithMinSpacing(gridValuesVector, chartAreaHeight);
	}

	/**
	 * In case the min and max values have less than 1 order between them,
	 * grid values increase by scaleStep, which is 0.2 or 0.5 times a power of ten.
	 * 
	 * @param chartAreaHeight
	 * @return the grid values
	 */
	protected double[] calculateGridValuesForSimplifiedScale(int chartAreaHeight) {
		double dmin =  _displayedMin;
		double dmax =  _displayedMax;
		double delta = dmax - dmin; 

		// A span this small yields the single grid value dmin.
		if ( delta > 0.000001) {
			double log10 = log10( delta );
			// rint equals floor when the fractional part of log10 is below one half. Example:
			// delta 20 (log10 1.30) gives step 2; delta 50 (1.70) gives step 5.
			if (Math.rint(log10) == Math.floor(log10) )
				scaleStep = 0.2 * Math.pow(10,Math.floor(log10));
			else
				scaleStep = 0.5 * Math.pow(10,Math.floor(log10));

			double min = Math.ceil( dmin / scaleStep ) * scaleStep;
			double max = Math.floor( dmax / scaleStep) * scaleStep;

			DoubleVector gridValuesVector = new DoubleVector();

			double value = min;

			do {
				gridValuesVector.add(value);
			} while ((value += scaleStep) <= max);

			return filterValuesWithMinSpacing(gridValuesVector, chartAreaHeight);
		} else {
			return new double[] {dmin};			
		}
	}

	/**
	 * Filters array of values based on the minimum spacing of labels on chart
	 * 
	 * @param gridValuesVector values 
	 * @param chartAreaHeight height of chart area
	 * @return filtered value array
	 */
	protected double[] filterValuesWithMinSpacing(DoubleVector gridValuesVector, int chartAreaHeight) {
		// Keeps the first value, then each value lying at least _minGridSpacing pixels above the
		// last kept one (y grows downward). With alwaysshowzeropercentlabel set, a zero value is
		// kept regardless of spacing, without moving lastCoord.
		DoubleVector filtered = new DoubleVector();
		filtered.add(gridValuesVector.firstElement());
		int firstCoord = convertValueToYCoord(chartAreaHeight, absValue(gridValuesVector.firstElement()));
		int lastCoord = firstCoord;
		for (int i = 1; i < gridValuesVector.size(); i++) {
			double value = gridValuesVector.elementAt(i);
			int coord = convertValueToYCoord(chartAreaHeight, absValue(value));
			if (coord + _minGridSpacing <= lastCoord) {
				filtered.add(value);
				lastCoord = coord;
			} else {
				if (MathUtil.isZero(value)) {
					if (_attribs.getBoolean("alwaysshowzeropercentlabel", false)) {
						filtered.add(value);
					}
				}
			}
		}
		double[] result = filtered.convertToArray();
		return result;
	}

	/**
	 * Returns logarithm exponent of minimal value
	 * 
	 * @return logarithm exponent of minimal value
	 */
	private int getDisplayedMinExponent() {
		return getIntExponent(_displayedMin);
	}

	/**
	 * Returns logarithm exponent of maximal value
	 * 
	 * @return logarithm exponent of maximal value
	 */
	private int getDisplayedMaxExponent() {
		return getIntExponent(_displayedMax);
	}

	protected int getIntExponent(double val) {
		return (int) Math.floor(log10(val));
	}
	
	/**
	 * Identity hook applied to a grid value before it is converted to a coordinate.
	 */
	protected double absValue(double value){
		return value;
	}

	/**
	 * Calculates 10th order logarithm of value
	 * 
	 * @param val value
	 * @return 10th order logarithm of value
	 */
	protected double log10(double val) {
		return Math.log(val) / NATURAL_LOG_10;
	}

	@Override
	public double convertYCoordToValue(VisibleDataSet vds, int chartAreaHeight, int yCoord) {

		// Interpolates log10 linearly between the first and last grid lines rather than _minValue
		// and _maxValue. Example: 10 at y 300 and 1000 at y 100 give 100 px per decade, so y 200
		// maps to 100.
		int[] gridCoords = getGridCoords(chartAreaHeight);
		double[] gridValues = getGridValues(chartAreaHeight);
		int n = gridCoords.length - 1;
		if (n == 0)
			return gridValues[0];
		double totalDecades =  Math.log(gridValues[n] / gridValues[0]) / Math.log(10);

		double yIncrement = (double)(gridCoords[0] - gridCoords[n]) / totalDecades;
		double diff = gridCoords[0] - yCoord;
		double pow = diff / yIncrement;
		double val = gridValues[0]*Math.pow(10, pow);
		
		return val;
	}
	
	@Override
	public double getLabelForPosition(int chartAreaHeight, int yCoord) {	
		return  convertYCoordToValue(null, chartAreaHeight, yCoord);
	}
	
	@Override
	public int getBarsZeroAxisCoord(VisibleDataSet vds, int _chartAreaHeight){
		// A logarithmic scale has no zero; the coordinate returned is always 0.
		int res =0;
		return res;
	}
	
	@Override
	public boolean scaleRangeContainsZero() {
		 
		return false;
	}	
	
}
