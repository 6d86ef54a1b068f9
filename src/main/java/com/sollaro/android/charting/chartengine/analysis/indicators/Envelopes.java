package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The <code>Envelopes</code> represents the simple moving average curve
 * drawn with percentage offsets upper and lower.
 */
public class Envelopes extends Curve {

	/**
	 * Period (width) of the moving average window (for example, 20 days).
	 */
	protected int _period = 20;
	protected double _distanceUpper = 2.0;
	protected double _distanceLower = 2.0;

	// period and distance as string
	protected String _periodText = "20";
	protected String _distanceUpperText = "2.0";
	protected String _distanceLowerText = "-2.0";

	// vector containing the average values
	protected Vector _averageValues;
	protected Vector _upperValues;
	protected Vector _lowerValues;

	// creates a new <code>Envelopes</code> curve according to the properties in attribs
	Envelopes(Attributes attribs) throws AttributeException {
		super( attribs );
	}

	/**
	 * Get this indicator in form of a <code>VisibleDataSet</code>[].<br>
	 * An array of <code>VisibleDataSet</code>[] with the curve values in a display ready form.
	 * The curve defines its own color and title (if no "namefortitle"
	 * attribute has been found).
	 * @return A dataset with this curve's values in it.
	 */
	public VisibleDataSet[] getCurveDataSets() {
		// Only the upper and lower bands are returned. The moving average itself is not drawn.
		VisibleDataSet[] curveDataSets = new VisibleDataSet[2];
		Color curveColor = getColor( getDefaultColor() );
		String curveTitle;

		// Compared as text, so the default "2.0" and "-2.0" differ and both distances appear, e.g.
		// "X(20,2.0,-2.0)".
		if (_distanceUpperText.equals(_distanceLowerText))
			curveTitle = new StringBuilder(String.valueOf(_name)).append("(").append(_periodText).append(",").append(_distanceUpperText).append(")").toString();
		else
			curveTitle = new StringBuilder(String.valueOf(_name)).append("(").append(_periodText).append(",").append(_distanceUpperText).append(",").append(_distanceLowerText).append(")").toString();
		// A "namefortitle" attribute replaces the generated title.
		curveTitle = _attribs.getString("namefortitle", curveTitle);

		curveDataSets[0] =
			convertToVisibleDataSet( _upperValues, curveColor, curveTitle );
		// The lower band gets an empty title so only one legend entry appears.
		curveDataSets[1] =
			convertToVisibleDataSet( _lowerValues, curveColor, "" );

		return curveDataSets;
	}

	/**
	 * Collects and sets the parameters needed for the calculation. If no
	 * lower distance is given, the negated upper distance is used.
	 * @param parameters A string with the parameters
	 */
	public void collectParameters(String parameters)
		throws IndicatorException {
			StringTokenizer st = new StringTokenizer(parameters, " _");

			_name = st.nextToken();
			_periodText = st.nextToken();
			_distanceUpperText = st.nextToken();
			// If the lower token is absent, nextToken throws NoSuchElementException. The lower
			// distance then becomes the negated upper text, so "3" gives "-3".
			try {
			_distanceLowerText = st.nextToken();
			} catch (Exception e) {
				_distanceLowerText = "-" + _distanceUpperText;
			}

			collectParameters();
	}

	/**
	 * Returns the number of extra bars which are needed before the first date.
	 * @return The number of bars before the first date needed
	 */
	public int getNrOfExtraBarsNeeded() { return _period-1; }

	/**
	 * Takes the parameters for the calculation and parses them to integer
	 * or double values.
	 * @throws IndicatorException If the set strings contain invalid values
	 */
	protected void collectParameters() throws IndicatorException {
		try {
			_period = Integer.parseInt( _periodText );
			_distanceUpper = Double.valueOf( _distanceUpperText ).doubleValue();
			_distanceLower = Double.valueOf( _distanceLowerText ).doubleValue();
		} catch ( NumberFormatException e ) {
			throw new IndicatorException("Invalid format");
		}

	}

	/**
	 * Checks whether the set parameters are good.
	 * Is <code>true</code> if <code>_period &gt; 0</code>,
	 * <code>_period &lt; getTotalNrOfBars</code>, <code>_distanceUpper &gt; 0</code>
	 * and <code>_distanceLower &lt; 0</code>
	 * @throws IndicatorException
	 */
	protected void checkParameters() throws IndicatorException {
		// Both distances are percentages. The upper must be positive and the lower negative,
		// because the lower one is added below.
		if ( _period <= 0 ||
		     _period >= _dataSet.getTotalNrOfBars()  ||
		     !(_distanceUpper > 0.0) ||
		     !(_distanceLower < 0.0)
		   )
			throw new IndicatorException("Invalid value");
	}

	/**
	 * Does the calculation.
	 */
	public void calculate() {
		// Averages value type 3 over _period bars. The bands have the same length as this average.
		_averageValues = IndicatorUtil.calculateSimpleAverage(
			_dataSet.getVectorForValueType( 3 ), _period );

		// for each average value, calculate the percentage distances for upper and lower values
		int nofValues = _averageValues.size();
		_upperValues = new Vector(nofValues);
		_lowerValues = new Vector(nofValues);

		for (int i = 0; i < nofValues; i++) {
			double average = IndicatorUtil.getValueAt(_averageValues, i);
			// Example: an average of 50 with distances 2 and -2 gives 51 and 49.
			_upperValues.addElement(new Double(average * (1.0 + _distanceUpper / 100.0)));
			_lowerValues.addElement(new Double(average * (1.0 + _distanceLower / 100.0)));
		}
	}
}
