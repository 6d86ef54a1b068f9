/*
 * Computes on-balance volume as a running total that starts at 0 on bar 0. On each later bar the
 * volume is added when the close rose, subtracted when it fell, and nothing changes when it is
 * equal; the title falls back to "OBV".
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

public class OnBalanceVolume extends NoParamSingleLineCurve
{
	OnBalanceVolume(Attributes attributes) throws AttributeException
	{
		super(attributes);	
	}

	public void calculate()
	{
		_values = new Vector(_dataSet.getTotalNrOfBars());
		// The seed value lets getOBV read the previous entry, so values must be appended strictly
		// in bar order.
		_values.addElement(new Double(0));

		for(int i = 1; i < _dataSet.getTotalNrOfBars(); i++)
		{
			_values.addElement(new Double(getOBV(i)));
		}
	}

	private double getOBV(int index)
	{
		// value types: 3 close, 4 volume
		double currentClose = _dataSet.getValueForTypeAt(index,3);
		double previousClose = _dataSet.getValueForTypeAt(index -1,3);
		double currentVolume = _dataSet.getValueForTypeAt(index,4);
		// Closes of 10, 11, 11 and 9 with volumes of 500, 300 and 200 on bars 1 to 3 give 0, 500,
		// 500 and 300.
		double obvCurrent = IndicatorUtil.getValueAt(_values,index-1);

		if(currentClose > previousClose)
			obvCurrent += currentVolume;
		else if(currentClose < previousClose)
			obvCurrent -= currentVolume;

		return obvCurrent;
	}

	protected String getDescription()
	{
		String title = _attribs.getString("namefortitle", "");

		if(title.equals("")) title = "OBV";

		return title;
	}
}
