package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

/**
 * The <code>HighestHigh</code> shows the highest
 * high of a specific time period.
 */
public class HighestHigh extends SingleParamOneLineCurve {
	// creates a new <code>HighestHigh</code> according to properties given by <code>attribs</code>.
	HighestHigh(Attributes attribs) throws AttributeException {
		super(attribs);
	}

	// calculates the highest high of the curve
	public void calculate() throws IndicatorException {
		// One value per bar from index _parameter1-1 on. For example, 30 bars with a parameter of
		// 10 gives 21 values.
		_values = new Vector(_dataSet.getTotalNrOfBars()-_parameter1+1);

		// The first full window of _parameter1 bars ends at bar _parameter1-1.
		for(int d=_parameter1-1; d<_dataSet.getTotalNrOfBars(); d++) {
			double max = IndicatorUtil.getHighestHigh(d, _dataSet, _parameter1);
			_values.addElement(new Double(max));
		}
	}
}
