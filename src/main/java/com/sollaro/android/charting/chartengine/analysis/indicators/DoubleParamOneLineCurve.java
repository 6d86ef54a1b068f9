package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.StringTokenizer;

/**
 * A technical indicator calculation that naturally consists of a single
 * one-value-per-day curve, such as a simple average, and has two
 * parameters to get specified.
 */
public abstract class DoubleParamOneLineCurve extends SingleParamOneLineCurve {

	/**
	 * Value for the second parameter.
	 */
	protected double _parameter2;

	// the text of the second parameter
	protected String _parameter2Text = "0";
	
	// creates a new double parameter one line curve according to the properties given in <code>attribs</code>
	public DoubleParamOneLineCurve(Attributes attribs) throws AttributeException {
		super(attribs);
	}

	/**
	 * Get this indicator in form of a <code>VisibleDataSet</code><br>
	 * A <code>VisibleDataSet</code> with the curve values in a display ready form.
	 * The curve defines its own color and title (if no "namefortitle"
	 * attribute has been found).
	 * @return A single-element dataset with this curve's values in it.
	 */
	public VisibleDataSet[] getCurveDataSets() {
		VisibleDataSet[] curveDataSets = new VisibleDataSet[1];
		Color curveColor = getColor( getDefaultColor( _name ) );
		String curveTitle = _attribs.getString("namefortitle", "");

		// An empty "namefortitle" is treated the same as a missing one.
		if(curveTitle.equals("")) { // create title
			// The comparison is on text, so a second parameter of "0" is left out of the title
			// while "0.0" is still shown. Example: "X" with "20" and "5" gives "X(20_5)".
			if (!_parameter2Text.equals("0"))
				curveTitle =
					new StringBuilder(String.valueOf(_name)).append("(").append(_parameter1Text).append("_").append(_parameter2Text).append(")").toString();
			else
				curveTitle = 
					new StringBuilder(String.valueOf(_name)).append("(").append(_parameter1Text).append(")").toString();
		}
		
		/* we convert the values vector to a subset of the
		 * getBarList vector from main data set
		 */
		curveDataSets[0] =
			convertToVisibleDataSet( _values, curveColor, curveTitle );

		return curveDataSets;
	}

	/**
	 * Collects and sets the parameters needed for the calculation.
	 * @param parameters A string with the parameters
	 */
	public void collectParameters(String parameters)
		throws IndicatorException {
			StringTokenizer st = new StringTokenizer(parameters, " _");

			_name = st.nextToken();
			_parameter1Text = st.nextToken();
			// The second parameter is optional. If it is absent, _parameter2Text keeps its default
			// "0".
			if (st.hasMoreTokens())
				_parameter2Text = st.nextToken();

			collectParameters();
	}

	/**
	 * Takes the parameters for the calculation and parses them to integer
	 * or double.
	 */
	protected void collectParameters() throws IndicatorException {
		try {
			// The first parameter must be an integer, while the second may be fractional, e.g.
			// "20_1.5". Either failing to parse becomes IndicatorException.
			_parameter1 = Integer.parseInt( _parameter1Text );
			_parameter2 = Double.parseDouble( _parameter2Text );
		} catch ( NumberFormatException e ) {
			throw new IndicatorException("Invalid format");
		}
	}

	/**
	 * Checks whether the set parameters are good.
	 * Only the first parameter is checked.
	 * @throws IndicatorException
	 */
	protected void checkParameters() throws IndicatorException {
		// _parameter2 is never range-checked here, so any parsed double is accepted.
		if ( !conditionMet( _parameter1 ) )
			throw new IndicatorException("Invalid value");
	}

	/**
	 * Checks whether the condition <code>0 &lt; param1 &lt; getTotalNrOfBars</code>
	 * is met or not.
	 */
	protected boolean conditionMet( double param1 ) {
		// With 100 bars, the first parameter must lie in 1..99.
		return ( param1 > 0 &&
				 param1 < _dataSet.getTotalNrOfBars() );
	}
}
