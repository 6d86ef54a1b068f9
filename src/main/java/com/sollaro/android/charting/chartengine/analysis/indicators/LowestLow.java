/*
 * Builds a lowest-low line by calling IndicatorUtil.getLowestLow once per bar, with the period in
 * _parameter1, starting at bar _parameter1 - 1 where the first full window ends.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

public class LowestLow extends SingleParamOneLineCurve
{
	LowestLow(Attributes attributes) throws AttributeException
	{
		super(attributes);	
	}
	
	public void calculate() throws IndicatorException
	{
		// With 100 bars and a period of 14 this gives 87 values, for bars 13 through 99.
		int nrOfBars = _dataSet.getTotalNrOfBars() - _parameter1 + 1;
		
		_values = new Vector(nrOfBars);
		
		for(int i = (_parameter1 - 1); i< _dataSet.getTotalNrOfBars(); i++)
		{
			_values.addElement(new Double(IndicatorUtil.getLowestLow(i,_dataSet,_parameter1)));
		}
	}
}
