/*
 * Computes the Williams %R indicator over a data set. collectParameters parses a period and
 * optional level values from a string split on spaces or underscores. calculate then fills one
 * value per bar once a full period of bars exists, and getCurveDataSets turns the results into
 * drawable series. calculate must run after collectParameters, and getCurveDataSets after
 * calculate, because each reads fields the previous step sets. When four tokens are given, two
 * extra constant level lines are built and drawn with the main curve.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.util.DefaultColors;

import java.util.StringTokenizer;
import java.util.Vector;

public class WilliamsPercentR extends Curve {
	/**
	 * One Double per bar, starting at bar _parameter1 - 1, so index 0 is the first bar that has a
	 * full period behind it.
	 */
	protected Vector _values;
	protected Vector _overboughtVector;
	protected Vector _oversoldVector;
	protected int _parameter1;
	protected int _parameter2;
	protected int _parameter3;
	protected String _parameter1Text;
	protected String _parameter2Text;
	protected String _parameter3Text;
	private final int PERIOD = 20;
	private final int UPPER_LEVEL = 100;
	private final int LOWER_LEVEL = -100;
	private boolean showOversoldAndOverbought = false;

	WilliamsPercentR(Attributes pAttribs) throws AttributeException {
		super(pAttribs);
	}

	public void calculate() throws IndicatorException {
		// With 100 bars and a period of 20, the loop runs from bar 19 to bar 99 and yields 81
		// values, matching the initial capacity.
		_values = new Vector(_dataSet.getTotalNrOfBars() - _parameter1 + 1);
		for (int i = _parameter1 - 1; i < _dataSet.getTotalNrOfBars(); i++) {
			_values.addElement(new Double(getValue(i)));
		}
		
		// Each level series repeats its constant once per computed value, so it lines up bar for
		// bar with the indicator curve.
		if (showOversoldAndOverbought) {
			_oversoldVector = new Vector(_values.size());
			_overboughtVector = new Vector(_values.size());
			for (int i = 0; i < _values.size(); i++) {
				_oversoldVector.addElement(new Double(_parameter2));
				_overboughtVector.addElement(new Double(_parameter3));
			}
		}
	}

	/**
	 * Uses the highest high and lowest low of the period ending at currentIndex. For example, HH
	 * 50, LL 40 and close 45 give 5 * 100 / -10 = -50; a close at the high gives 0 and a close at
	 * the low gives -100. A window with no range throws, which aborts the whole calculate call.
	 */
	private double getValue(int currentIndex) throws IndicatorException {
		double highestHigh = IndicatorUtil.getHighestHigh(currentIndex, _dataSet, _parameter1);
		double lowestLow = IndicatorUtil.getLowestLow(currentIndex, _dataSet, _parameter1);
		if (highestHigh > lowestLow) {
			// Type 3 matches Chartable.CLOSE_VALUE.
			double close = _dataSet.getValueForTypeAt(currentIndex, 3);
			return ((highestHigh - close) * 100.0) / (lowestLow - highestHigh);
		}
		else {
			throw new IndicatorException("Highest high <= lowest low");
		}
	}
	
	protected void checkParameters() throws IndicatorException {
	}

	protected void collectParameters(String pParameters) throws IndicatorException {
		_name = "WILL";  
		// Tokens are split on both spaces and underscores, so "WILL_14" and "WILL 14" both give
		// two tokens.
		StringTokenizer splittedParameter = new StringTokenizer(pParameters, " _"); 
		int numberOfParameters = splittedParameter.countTokens();
		
		// A token count other than one, two or four leaves the name "WILL" and the parameters
		// unchanged.
		if (numberOfParameters == 1) {
			_name = splittedParameter.nextToken();
			_parameter1 = PERIOD;
			_parameter1Text = "" + _parameter1;
			_parameter2 = (int)UPPER_LEVEL;
			_parameter3 = (int)LOWER_LEVEL;
			_parameter2Text = "-80";
		}
		else if (numberOfParameters == 2) {
			_name = splittedParameter.nextToken();

			_parameter1Text = splittedParameter.nextToken();
			try {
				_parameter1 = Integer.parseInt(_parameter1Text);
			}
			catch(NumberFormatException ex) {
				throw new IndicatorException("Invalid format");
			}			
		}
		else if (numberOfParameters == 4) {
			_name = splittedParameter.nextToken();
			_parameter1Text = splittedParameter.nextToken();
			_parameter2Text = splittedParameter.nextToken();
			_parameter3Text = splittedParameter.nextToken();
			
			try {
				_parameter1 = Integer.parseInt(_parameter1Text);
				_parameter2 = Integer.parseInt(_parameter2Text);
				_parameter3 = Integer.parseInt(_parameter3Text);
			}
			catch(NumberFormatException ex) {
				throw new IndicatorException("Invalid format");
			}
			
			showOversoldAndOverbought = true;
		}
		
	}
	
	public VisibleDataSet[] getCurveDataSets() {
		VisibleDataSet[] result;
		if (showOversoldAndOverbought) {
			result = new VisibleDataSet[3];
		}
		else {
			result = new VisibleDataSet[1];
		}
		Color color = getColor(getDefaultColor(_name));
		String titleForDataSet = _attribs.getString("namefortitle", "");
		// When the namefortitle attribute is missing or empty, the title falls back to the name
		// and period, for example "WILL(14)".
		if (titleForDataSet.equals("")) {		
			titleForDataSet = _name + "(" + _parameter1Text + ")";		
		}
		result[0] = convertToVisibleDataSet(_values, color, titleForDataSet);	 
		// The level lines are drawn as straight 1-pixel lines, coloured from the shared OVERSOLD
		// and OVERBOUGHT defaults, with empty titles.
		if (showOversoldAndOverbought) {		
			result[1] = convertToVisibleDataSet(_oversoldVector, DefaultColors.getInstance().getColor("OVERSOLD"), "");
			result[1].setLineWidth(1);
			result[1].isStraigntLine = true;
			result[2] = convertToVisibleDataSet(_overboughtVector, DefaultColors.getInstance().getColor("OVERBOUGHT"), "");
			result[2].setLineWidth(1);
			result[2].isStraigntLine = true;
		}
		return result;
	}


	/**
	 * A period of 20 needs 19 earlier bars before the first value can be computed.
	 */
	protected int getNrOfExtraBarsNeeded() {
		return 	_parameter1 - 1;
	}
}
