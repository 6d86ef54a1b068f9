package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

/**
 * The <code>DirectionalMovementPlus</code> represents plus directional
 * movement index, "+DI". Can be used to determine the trend of a security.
 */
public class DirectionalMovementPlus extends DirectionalMovement {

	// create a new <code>DirectionalMovementPlus</code> according to the properties
	DirectionalMovementPlus(Attributes attribs) throws AttributeException {
		super(attribs);
	}

	/**
	 * Calculates the plus directional index.
	 */
	protected void calculate() throws IndicatorException {
		// Shares the calculation with -DI. Both vectors are filled, and this curve shows only the
		// +DI one.
		calculateAllButADX();
	}

	/**
	 * Get this indicator in form of a <code>VisibleDataSet</code>[].<br>
	 * A <code>VisibleDataSet</code>[] with the curve values in a display ready form.
	 * The curve defines its own color and title (if no "namefortitle"
	 * attribute has been found).
	 * @return A <code>VisibleDataSet</code>[] in a single-element array handover with this curve's values in it.
	 */
	public VisibleDataSet[] getCurveDataSets() {
		VisibleDataSet[] curveDataSets = new VisibleDataSet[1];
		Color curveColor = getColor( getDefaultColor() );
		// The default title is the name followed by the period text, so "X" with "14" gives
		// "X(14)". A "namefortitle" attribute overrides it.
		String defaultTitle = new StringBuilder(String.valueOf(_name)).append("(").append(_periodText).append(")").toString();
		String curveTitle = _attribs.getString("namefortitle", defaultTitle);

		/* we convert the values vector to a subset of the
		 * getBarList vector from main data set
		 */
		curveDataSets[0] = convertToVisibleDataSet(_PDMVector, curveColor, curveTitle);

		return curveDataSets;
	}
}
