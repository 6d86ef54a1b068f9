/*
 * Computes the money flow index over a window of _parameter1 bars. Each bar's typical price (mean
 * of close, high and low) times its volume is added to positive flow when the typical price rose
 * from the previous bar, and to negative flow otherwise. The two totals are then turned into a
 * value from 0 to 100.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

public class MoneyFlowIndex extends SingleParamOneLineCurve
{
	MoneyFlowIndex(Attributes attributes) throws AttributeException
	{
		super(attributes);
	}

	public void calculate() throws IndicatorException
	{
		int nrOfBars = _dataSet.getTotalNrOfBars() - _parameter1;
		_values = new Vector(nrOfBars);

		// Output starts at bar _parameter1, not _parameter1 - 1, because the window's first bar
		// compares against the bar before it. For a period of 14 at index 14 the window is bars 1
		// to 14, and bar 0 is read.
		for(int i = _parameter1; i < _dataSet.getTotalNrOfBars(); i++)
		{
			_values.addElement(new Double(getMFIAt(i)));
		}
	}

	protected boolean conditionMet(double value)
	{
		// True only for values strictly between 0 and the bar count minus 1.
		return value > 0 && value < _dataSet.getTotalNrOfBars() - 1;
	}

	private double getTypicalPriceAt(int index)
	{
		// value types: 3 close, 1 high, 2 low
		double sum = _dataSet.getValueForTypeAt(index,3) 
					+ _dataSet.getValueForTypeAt(index,1) 
					+ _dataSet.getValueForTypeAt(index,2);

		return sum / 3;
	}

	private double getMFIAt(int index) throws IndicatorException
	{
		int firstIndex = index - _parameter1 + 1;

		double totalNegativeFlow = 0;
		double totalPositiveFlow = 0;

		for(int i = firstIndex; i <= index; i++)
		{
			// An unchanged typical price is counted as negative flow.
			double typicalPrice = getTypicalPriceAt(i);

			// value type 4: volume
			if(typicalPrice > getTypicalPriceAt(i-1))
				totalPositiveFlow += typicalPrice * _dataSet.getValueForTypeAt(i,4);
			else
				totalNegativeFlow += typicalPrice * _dataSet.getValueForTypeAt(i,4);
		}

		// The negation also rejects NaN. A window with no negative flow fails the whole
		// calculation rather than returning 100.
		if(!(totalNegativeFlow > 0))
			throw new IndicatorException("Total negative money flow <= 0");

		double ratio = totalPositiveFlow / totalNegativeFlow;
		double divisor = ratio + 1;
		// 100 * ratio / (ratio + 1). For example, positive flow 300 and negative flow 100 give a
		// ratio of 3 and a result of 75.
		return 100 * ratio / divisor;
	}
}
