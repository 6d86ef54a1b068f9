/*
 * Computes momentum as the close at each bar minus the close _parameter1 - 1 bars earlier, giving
 * one value per bar from index _parameter1 - 1 onward.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

public class Momentum extends SingleParamOneLineCurve
{

	Momentum(Attributes attributes) throws AttributeException
	{
		super(attributes);	
	}

	public void calculate()
	{
		int nrOfBars = _dataSet.getTotalNrOfBars() - _parameter1 + 1;
		_values = new Vector(nrOfBars);

		for(int i = _parameter1 -1; i < _dataSet.getTotalNrOfBars(); i++)
		{
			_values.addElement(new Double(getMomentum(i)));
		}
	}

	private double getMomentum(int index)
	{
		// value type 3: close
		double last = _dataSet.getValueForTypeAt(index,3);
		// With a period of 10, index 9 reads bar 0, so closes of 105 and 100 give 5.
		double first = _dataSet.getValueForTypeAt(index - (_parameter1 - 1),3);
		return last - first;		
	}
}
