/*
 * Averages the rough true range from IndicatorUtil over the single parameter's period to give one
 * volatility curve.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

public class Volatility extends SingleParamOneLineCurve
{

	Volatility(Attributes attribs) throws AttributeException
	{
		super(attribs);
	}

	protected void calculate() throws IndicatorException
	{
		Vector tempVec = IndicatorUtil.calculateRoughTrueRangeVector(_dataSet);
		tempVec = IndicatorUtil.calculateSimpleAverage(tempVec, _parameter1);
		_values = tempVec;
	}

	protected boolean conditionMet(double val)
	{
		// Only values strictly above 0 and below the bar count minus one pass; with 100 bars that
		// is above 0 and below 99.
		return val > 0 && val < _dataSet.getTotalNrOfBars() - 1;
	}

}
