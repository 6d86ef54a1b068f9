/*
 * Builds a cumulative index that starts at 1000 and, on each bar a subclass accepts through
 * conditionMet, scales the previous value by the close-to-close ratio. Other bars carry the
 * previous value forward, so each entry depends on the one before it.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

public abstract class VolumeIndex extends NoParamSingleLineCurve
{

	VolumeIndex(Attributes attribs) throws AttributeException
	{
		super(attribs);
	}

	public void calculate() throws IndicatorException
	{
		_values = new Vector(_dataSet.getTotalNrOfBars());
		// Bar 0 has no previous close, so it takes the fixed base value.
		_values.addElement(new Double(1000));

		for (int i = 1; i < _dataSet.getTotalNrOfBars(); i++)
		{
			_values.addElement(new Double(getValueAt(i)));
		}
	}

	private double getValueAt(int i)
	{
		double previousVal = IndicatorUtil.getValueAt(_values, i - 1);
		if (conditionMet(i))
		{
			// value type 3 is the close value
			double yesterdayClose = _dataSet.getValueForTypeAt(i - 1, 3);
			double todayClose = _dataSet.getValueForTypeAt(i, 3);
			// For example, a previous value of 1000 with closes moving from 50 to 55 gives 1000 *
			// 55 / 50 = 1100.
			previousVal = previousVal * todayClose / yesterdayClose;
		}

		return previousVal;
	}

	protected abstract boolean conditionMet(int i);

}
