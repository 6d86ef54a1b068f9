package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

/**
 * The <code>DirectionalMovementMinus</code> represents the
 * negative directional movement index, announced as "-DI".
 */
public class DirectionalMovementMinus extends DirectionalMovement {

	// Creates a new instance of <code>DirectionalMovementMinus</code>.
	DirectionalMovementMinus(Attributes attribs) throws AttributeException {
		super ( attribs );
	}

	/**
	 * Calculates the minus directional index.
	 */
	protected void calculate() throws IndicatorException {
		// Shares the calculation with +DI. Both vectors are filled, and this curve shows only the
		// -DI one.
		calculateAllButADX();
	}

	/**
	 * Get this indicator in form of a <code>VisibleDataSet</code>[].
	 * A <code>VisibleDataSet</code>[]
	 * with the curve values in a display ready form.
	 * The curve defines its own color and title (if no "namefortitle"
	 * attribute has been found).
	 * @return A single-element dataset with this curve's values in it.
	 */
	public VisibleDataSet[] getCurveDataSets() {
		VisibleDataSet[] curveDataSets = new VisibleDataSet[1];
		Color curveColor = getColor( getDefaultColor() );
		// The default title is the name followed by the period text. For example, "X" and "14"
		// give "X(14)".
		String defaultTitle = new StringBuilder(String.valueOf(_name)).append("(").append(_periodText).append(")").toString();
		String curveTitle = _attribs.getString("namefortitle", defaultTitle);

		/* we convert the values vector to a subset of the
		 * getBarList vector from main data set
		 */
		curveDataSets[0] = convertToVisibleDataSet(_MDMVector, curveColor, curveTitle);

		return curveDataSets;
	}
}
