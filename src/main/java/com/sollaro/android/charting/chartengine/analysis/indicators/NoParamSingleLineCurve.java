/*
 * Base for curves that take no numeric parameter and draw one line. A subclass fills _values in
 * calculate and names the line through getDescription; getCurveDataSets wraps _values in a single
 * dataset, coloured by getColor applied to the default colour. The whole parameter string becomes
 * the name, no extra bars are requested, and any parameters pass the check.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

public abstract class NoParamSingleLineCurve extends Curve
{
	/**
	 * Filled by the subclass's calculate and read by getCurveDataSets.
	 */
	protected Vector _values;

	NoParamSingleLineCurve(Attributes attributes) throws AttributeException
	{
		super(attributes);
	}

	public VisibleDataSet[] getCurveDataSets()
	{
		VisibleDataSet[] dataSets = new VisibleDataSet[1];

		Color color = getColor(getDefaultColor());

		dataSets[0] = convertToVisibleDataSet(_values, color, getDescription());

		return dataSets;
	}

	public void collectParameters(String aParameterString) throws IndicatorException
	{
		// The string is stored whole, without splitting into tokens.
		_name = aParameterString;
	}

	protected abstract String getDescription(); 

	protected void collectParameters(){}

	public int getNrOfExtraBarsNeeded()
	{
		return 0;
	}

	protected void checkParameters() throws IndicatorException{}
}
