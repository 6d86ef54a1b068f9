/*
 * Builds a running accumulation/distribution line from close, high and low values, starting at 0.
 * Each bar adds the distance from the close to the true range low on an up close, or to the true
 * range high on a down close, and adds nothing when the close is unchanged.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

public class WilliamsAccDist extends NoParamSingleLineCurve
{
	WilliamsAccDist(Attributes attribs) throws AttributeException
	{
		super(attribs);
	}

	public void calculate()
	{
		_values = new Vector(_dataSet.getTotalNrOfBars());
		// Bar 0 has no previous close, so the line starts at zero.
		_values.addElement(new Double(0));

		for (int i = 1; i < _dataSet.getTotalNrOfBars(); i++)
		{
			_values.addElement(new Double(getValue(i)));
		}
	}

	private double getValue(int i)
	{
		// value types: 1 = high, 2 = low, 3 = close
		int type = 3;

		double yesterdayClose = _dataSet.getValueForTypeAt(i - 1, type);
		// The true range bounds stretch today's high and low to include yesterday's close when it
		// lies outside them.
		double trueRangeHigh = Math.max(yesterdayClose, _dataSet.getValueForTypeAt(i, 1));
		double trueRangeLow = Math.min(yesterdayClose, _dataSet.getValueForTypeAt(i, 2));
		double todayClose = _dataSet.getValueForTypeAt(i, type);

		// For example, with yesterday's close at 10 and today's high at 12 and low at 9, a close
		// of 11 adds 11 - 9 = 2, while a close of 9.5 adds 9.5 - 12 = -2.5.
		if (todayClose > yesterdayClose)
			return IndicatorUtil.getValueAt(_values, i - 1) + todayClose - trueRangeLow;
		else if (todayClose < yesterdayClose)
			return IndicatorUtil.getValueAt(_values, i - 1) + todayClose - trueRangeHigh;
		else
			return IndicatorUtil.getValueAt(_values, i - 1);
	}


	protected String getDescription()
	{
		String title = _attribs.getString("namefortitle", "");

		if (title.equals(""))
			title = "WAD";

		return title;
	}

}
