/*
 * Builds a vertical value axis with a fixed number of evenly spaced grid lines, using the grid
 * count, data min and max and rounding mode of the data group. scaleAndStepCalculation picks the
 * smallest step from _steps times a power of ten whose scale covers the data. correctScale then
 * moves that scale to share the free space around the data, and calulateGridValues stores the grid
 * values and pixels per unit. The conversions and grid getters run that calculation once, guarded
 * by _calculationsAreDone, then read the shared _scaleMin, _scaleMax, _yIncrement and _gridValues;
 * _gridCoords is built lazily from _gridValues.
 */
package com.sollaro.android.charting.chartengine.graphics.converters;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * The scale is computed once, from the chart height given to the first call that needs it; later
 * calls with another height reuse _yIncrement and the grid values of that first height.
 */
public class DefinedGridVerticalMetrics implements VerticalMetrics {
	
	/** The grid coordinates. */
	protected int[] _gridCoords = null;

	/** The grid values. */
	protected double[] _gridValues = null;

	/**
	 * Pixels per value unit, chartAreaHeight / (_scaleMax - _scaleMin); for example 200 px over a
	 * 0..50 scale gives 4.
	 */
	protected double _yIncrement;

	/**
	 * Set at the end of scaleAndStepCalculation and never cleared in this class, so the scale is
	 * calculated at most once per instance.
	 */
	protected boolean _calculationsAreDone = false;

	/**
	 * When true the scale minimum is a whole multiple of the step; when false it is the data
	 * minimum floored to a number of decimals.
	 */
	protected boolean _roundedMinimum = true;

	protected double _scaleMin, _scaleMax;
	
	/**
	 * US symbols keep '.' as the separator so the text parses back with Double; four decimals
	 * strip binary noise before roundAndFloor floors.
	 */
	private static DecimalFormat roundingFormat = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));
	
	protected DataSetsGroup _dataGroup;
	
	protected int _gridsNumber;
	
	protected int _internalTopMargin;
	protected int _internalBottomMargin;
	
	/**
	 * Step mantissas tried in ascending order within each power of ten, so the first one that
	 * covers the data is the smallest such step.
	 */
	protected double[] _steps = {1,1.25,2,2.5,3,5,6,7.5,8};
	
	public DefinedGridVerticalMetrics(DataSetsGroup dataGroup) {
		_dataGroup = dataGroup;
		_gridsNumber = dataGroup.getGridsNumber();
		_internalTopMargin = dataGroup.getInternalTopMargin();
		_internalBottomMargin = dataGroup.getInternalBottomMargin();
		_roundedMinimum = dataGroup.getRoundedMinimum();
	}
	
	/**
	 * Ignores its arguments and always returns the same five flags.
	 */
	@Override
	public boolean[] checkIfChartIsInsideLabels(Dimension dim, int chartAreaWidth, int chartAreaHeight) {
		return new boolean[] {true, true, true, true, false};
	}
	
	/**
	 * Measures the value up from _scaleMin and flips it, since y grows downward: scale 0..50,
	 * height 200 and value 47 give 200 - round(4 * 47) = 12.
	 */
	public int convertValueToYCoord(VisibleDataSet vds,
			int chartAreaHeight, double value) {
		if (!_calculationsAreDone)
			scaleAndStepCalculation (chartAreaHeight);
		double diff = getValue(vds,value) - _scaleMin;
		int res =  chartAreaHeight - ((int) Math.round(_yIncrement * diff));
		return res;
	}

	@Override
	public double convertYCoordToValue(VisibleDataSet vds,
			int chartAreaHeight, int yCoord) {
		if (!_calculationsAreDone)
			scaleAndStepCalculation(chartAreaHeight);
		// Inverse of convertValueToYCoord without rounding: y 12 on that scale gives (200 - 12) /
		// 4 + 0 = 47.
		int reversedYCoord = chartAreaHeight - yCoord;
		double res = reversedYCoord / _yIncrement + _scaleMin;
		return res;
	}	
	
	@Override
	public double getLabelForPosition(int chartAreaHeight, int yCoord) {	
		return  convertYCoordToValue(null, chartAreaHeight, yCoord);
	}

	/**
	 * Y coordinate of value 0, which lies outside the chart area when the scale does not contain
	 * zero.
	 */
	public int getBarsZeroAxisCoord(VisibleDataSet vds, int _chartAreaHeight) {
		int res = convertValueToYCoord(vds, _chartAreaHeight, 0);
		return res;
	}		
	
	@Override
	public boolean scaleRangeContainsZero() {
		// Strict test: a scale with an end exactly at zero, such as 0..50, gives false.
		boolean res = ((_scaleMax*_scaleMin) < 0);
		return res;
	}
    
    /**
     * Returns an array of vertical grid coordinates.
     * @param chartAreaHeight height of chart area
     * @return array of vertical grid coordinates
     */
    @Override
    public int[] getGridCoords(int chartAreaHeight) {
      if (!_calculationsAreDone)
    	  scaleAndStepCalculation(chartAreaHeight);
      // Grid coordinates are built only once and reused afterwards.
      if (_gridCoords == null) {
        calulateGridCoords(chartAreaHeight);
      }
      
      return _gridCoords;
    }	

	  /**
	    * Returns an array of vertical grid values.
	    * @return array of vertical grid values
	    */
	    @Override
	    public double[] getGridValues(int chartAreaHeight) {
	      if (!_calculationsAreDone)
	    	  scaleAndStepCalculation(chartAreaHeight);
	      return _gridValues;
}	
	
	/**
	 * Hook applied to each value before conversion; here it returns the value unchanged.
	 */
	protected double getValue(VisibleDataSet vds, double value){
		
		return value;
	}
	
	/**
	 * Returning false makes correctScale keep a scale that starts at zero and clamp a shift that
	 * would go below zero.
	 */
	protected boolean negativeScaleAllowed(){
		
		return false;
	}
	
	/**
	 * Searches the smallest step (a base step times a power of ten) for which
	 * the scale with the given number of grids covers the data range.
	 */
	protected void scaleAndStepCalculation (int chartAreaHeight){
    	double value = 0;
    	double decimals = 1.0;
    	int exp;
    	double i;
    	int j;
    	double realMinimum = _dataGroup.getMin();
    	double realMaximum = _dataGroup.getMax();
    		
	     // Tries steps from 1e-5 upward; decimals is 1 - exp, one decimal place below the step's
	     // power of ten. Example with min 3, max 47 and six grids: step 8 gives 0..40, too low, so
	     // step 10 gives 0..50 and ends the search.
	     loop: for (exp = -5; exp < 21 ; exp++) {
	        	for (j = 0; j < _steps.length; j++) {
	        		i = _steps[j];
		        	value = i*Math.pow(10,exp);
		        	decimals = (exp - 1)*-1;
		        	
					_scaleMin = findScaleMin(realMinimum, value, decimals);
					
					// Grids include both ends, so six grids span five steps.
					_scaleMax = _scaleMin + ((_gridsNumber - 1) * value);
		        	
		        	if (_scaleMin <= realMinimum && _scaleMax >= realMaximum)
		        		break loop;
	        	}	
	        }
	        
	        // Uses the step that ended the search; if no step covered the data, the last one tried
	        // is used.
	        correctScale(realMinimum, realMaximum, value, decimals);
	        	        
	        calulateGridValues(value, chartAreaHeight);
	        
	        // Set last, so the calculation is repeated on the next call if anything above throws.
	        _calculationsAreDone = true;
    }
	
	/**
	 * With rounding, truncates min / step toward zero and goes one lower for negative input: min
	 * -13, step 10 gives -1, then -2, so -20. Without rounding, floors min to exp decimal places.
	 */
	private double findScaleMin(double min,
			double reier, double exp) {
		if (_roundedMinimum)
			return correctMinInteger((int)(min / reier),min) * reier;
		else
			return Math.floor(min*Math.pow(10,exp))/Math.pow(10,exp);
	}

	/**
	 * Spreads the lines evenly from y 0 to chartAreaHeight; index 0 is the top line, matching
	 * _gridValues[0] = _scaleMax. Five values on 200 px give 0, 50, 100, 150, 200.
	 */
	protected void calulateGridCoords(int chartAreaHeight){
    	_gridCoords = new int[_gridValues.length];
	  	int i;
	  	double gap = (double)chartAreaHeight / ((double)_gridValues.length - 1.0);
	  	for (i = 0; i < _gridValues.length; i++) {
	  		_gridCoords[i] = (int)Math.round(i * gap);
	  	}
      
    }	
    
    /**
     * Fills values from the top down, for example 50, 40, ..., 0 for scale 0..50 and step 10.
     */
    protected void calulateGridValues (double reier, int chartAreaHeight){
    	_gridValues = new double[_gridsNumber];
		for(int i = 0; i < _gridsNumber; i++)
			_gridValues[i] = _scaleMax - (i * reier);
		_yIncrement = (double)chartAreaHeight / (_scaleMax - _scaleMin);    	
    }

    protected void correctScale(double min, double max, double reier, double exp) {
        double sub, corr, newScaleMin, newScaleMax;
        int quot, mod = 0;

        if (_roundedMinimum) {
        	if (_scaleMin == 0 && !negativeScaleAllowed()) {//it was zero and may not be below
        		return;
        	}
        	
        	// quot counts whole steps of free space above max, and the scale moves down by half of
        	// it rounded up: scale 20..70, max 35, step 10 gives quot 3, mod 2, so 0..50.
        	quot = (int)((_scaleMax - max) / reier);

    		if (quot == 0) {
    			return;
    		} else if (quot == 1) {
    			mod = 1;
    		} else {
    			if (quot%2 == 0) {
    				mod = quot / 2;
    			} else {
    				mod = 1 + quot / 2;
    			}
    		}

    		_scaleMin = _scaleMin - mod * reier;
    		_scaleMax = _scaleMax - mod * reier;
        	
        } else {
        	if (_scaleMin == 0 && !negativeScaleAllowed()) {//it was zero and may not be below
        		return;
        	}
        	
        	sub = min - _scaleMin;
            // corr is half the difference between the free space above and below: min 3.2, max 7.1
            // on 3.0..8.0 give sub 0.2 and corr (0.9 + 0.2) / 2 - 0.2 = 0.35 before flooring to
            // exp decimals.
            corr =  ( ((_scaleMax - max) + sub)/2) - sub;

            corr = Math.floor(corr*Math.pow(10, exp))/Math.pow(10, exp);
            
            // A shift below zero is replaced by moving the whole scale to start at zero, keeping
            // its span.
            if (_scaleMin - corr < 0&& !negativeScaleAllowed()){
            	_scaleMax-=_scaleMin;
            	_scaleMin = 0;
            	return;
            }
                // otherwise no more correction
                // this checks whether it's not possible to move scale
                if (min < _scaleMin - corr || max > _scaleMax - corr) {
                	return;
                }
            newScaleMax = _scaleMax - corr;
            newScaleMin = _scaleMin - corr;

            _scaleMin = newScaleMin;
            // Rounds the new minimum to exp decimals and moves the maximum by the same amount, so
            // the span stays (grids - 1) * step.
            _scaleMin = roundAndFloor(_scaleMin, exp);
            double dif = _scaleMin-newScaleMin;
            _scaleMax = newScaleMax-dif;

            // Tries rounding the minimum's digit to 0 first and falls back to rounding it to 0 or
            // 5.
            if (tryFineTuningForZeroDecimal(exp, min, max)) {
            	return;
            }
                 
            
            tryFineTuningForFiveDecimal(exp, min, max);
            
        }

    }

	/**
	 * Rounds the digit of _scaleMin at decimal place exp to 0, down for 1 to 4 and up for 5 to 9,
	 * and keeps the shifted scale only if it still holds min and max. Example: _scaleMin 2.37 with
	 * exp 2 has digit 7, giving -3, so the scale moves up by 0.03 to 2.40.
	 */
	private boolean tryFineTuningForZeroDecimal(double exp, double min, double max) {
		
		int d0 = getDigitOnTheGivenPlace(_scaleMin, (int)exp);
		
		double newScaleMin;
		double newScaleMax;
		int newZeroDecimal;
		double correctionValue;
		
		switch (d0){
		case 1: newZeroDecimal = 1;break;
		case 2: newZeroDecimal = 2;break;
		case 3: newZeroDecimal = 3;break;
		case 4: newZeroDecimal = 4;break;
		case 5: newZeroDecimal = -5;break;
		case 6: newZeroDecimal = -4;break;
		case 7: newZeroDecimal = -3;break;
		case 8: newZeroDecimal = -2;break;
		case 9: newZeroDecimal = -1;break;
		default: newZeroDecimal = 0;
		}
		correctionValue = newZeroDecimal * Math.pow(10,exp*-1);
		
		newScaleMin = _scaleMin - correctionValue;
        newScaleMax = _scaleMax - correctionValue;

        if (min >= newScaleMin && max <= newScaleMax) {
            _scaleMin = newScaleMin;
            _scaleMax = newScaleMax;
            return true;
        } else
            return false;
	}

	/**
	 * For example 2.369999999 formats as 2.3700 and, with decimal 2, becomes 2.37.
	 */
	private double roundAndFloor(double n, double decimal) {

		double x = new Double(roundingFormat.format(n)) * Math.pow(10, decimal);
		return Math.floor(x)/Math.pow(10, decimal);
	}

	/**
	 * Like the zero-digit version but rounds the digit to the nearer of 0 and 5: 1 and 2 go to 0,
	 * 3 and 4 to 5, 6 and 7 to 5, 8 and 9 to 10; 2.37 with exp 2 becomes 2.35.
	 */
	private boolean tryFineTuningForFiveDecimal(double exp, double min, double max) {
		
		int d0 = getDigitOnTheGivenPlace(_scaleMin, (int)exp);
		
		double newScaleMin;
		double newScaleMax;
		int newZeroDecimal;
		double correctionValue;
		
		switch (d0){
		case 1: newZeroDecimal = 1;break;
		case 2: newZeroDecimal = 2;break;
		case 6: newZeroDecimal = 1;break;
		case 7: newZeroDecimal = 2;break;
		case 3: newZeroDecimal = -2;break;
		case 8: newZeroDecimal = -2;break;
		case 4: newZeroDecimal = -1;break;
		case 9: newZeroDecimal = -1;break;
		default: newZeroDecimal = 0;
		}
		correctionValue = newZeroDecimal * Math.pow(10,exp*-1);
		
		newScaleMin = _scaleMin - correctionValue;
        newScaleMax = _scaleMax - correctionValue;

        if (min >= newScaleMin && max <= newScaleMax) {
            _scaleMin = newScaleMin;
            _scaleMax = newScaleMax;
            return true;
        } else
           return false;
        
    }
	
	/**
	 * Reads a digit from the decimal text of x: k > 0 is the k-th digit after the point, k = 0 the
	 * units digit, k < 0 the digit -k places left of the units. Positions outside the text give 0,
	 * for example 2.37 with k 3.
	 */
	private int getDigitOnTheGivenPlace(double x, int k) {
		if (x == 0)
			return 0;
		String s = String.valueOf(x);
		StringTokenizer st = new StringTokenizer(s, ".");
		int dec = st.countTokens();
		String v1 = st.nextToken();
		String v2 = "";
		if (dec == 2){
			v2 = st.nextToken();
		}
		if (k==0){
			s = v1.substring(v1.length()-1, v1.length());
			return new Integer(s);
		}
		else if(k > 0){
			try {
				s = v2.substring(k-1 , k);
				return new Integer(s);
			} catch (Exception e) {
				return 0;
			}		
		}
		else if(k < 0){
			try {
				s = v1.substring(v1.length()-(k*-1+1), v1.length()-(k*-1+1)+1);
				return new Integer(s);
			} catch (Exception e) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Lowers the truncated quotient by one when min or the quotient is negative, also for exact
	 * multiples: -20 with step 10 gives -3.
	 */
	protected int correctMinInteger (int i, double min){
    	if (min<0 || i<0) {
    		return --i;
    	}
    	return i;
    }
    
}
