/*
 * Computes a weighted moving average of closes where, in a window of _parameter1 bars, the oldest
 * bar has weight 1 and the newest has weight _parameter1. setTotalOfWeights must run before the
 * vector is built, because each entry divides the running weighted sum by that total. The window
 * sums are updated bar by bar in newSumms instead of being recomputed. The finished vector is then
 * passed to IndicatorUtil.shiftValues together with _parameter2.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

/**
 * Weighted moving average.
 */


public class WeightedAverage extends DoubleParamOneLineCurve
{
	// Fields -------------------------------------------------------------------------------//
	private double _weightedAverageSum;
	private double _simpleAverageSum;
	private int _totalOfWeights;

	// Constructors -------------------------------------------------------------------------//

	WeightedAverage(Attributes attribs) throws AttributeException
	{
		super(attribs);
	}

	public void calculate()
	{
		setTotalOfWeights();
		setWeightedAverageVector();

		_values = IndicatorUtil.shiftValues(_values, _parameter2);
	}


	private void setWeightedAverageVector()
	{
		// One value per full window: with 10 bars and a period of 3 the loop steps give 8 values.
		_values = new Vector(_dataSet.getTotalNrOfBars() - _parameter1 + 1);
		initAverageSumms();

		_values.addElement(new Double(_weightedAverageSum / _totalOfWeights));

		for (int i = _parameter1; i < _dataSet.getTotalNrOfBars() - 1; i++)
		{
			newSumms(i);
			_values.addElement(new Double(_weightedAverageSum / _totalOfWeights));
		}
		newSumms(_dataSet.getTotalNrOfBars() - 1);
		_values.addElement(new Double(_weightedAverageSum / _totalOfWeights));
	}


	private void initAverageSumms()
	{
		_weightedAverageSum = 0;
		_simpleAverageSum = 0;
		double currentValue;

		for (int i = 0; i < _parameter1; i++)
		{
			// value type 3 is the close value
			currentValue = _dataSet.getValueForTypeAt(i, 3);
			// With closes 1, 2 and 3 and a period of 3 this gives 14, a simple sum of 6 and a
			// first average of 14 / 6, about 2.333.
			_weightedAverageSum += (i + 1) * currentValue;
			_simpleAverageSum += currentValue;
		}
	}


	private void newSumms(int j)
	{
		double newWeightedAverage;
		double newSimpleAverage;
		double newValue = _dataSet.getValueForTypeAt(j, 3);
		double oldValue = _dataSet.getValueForTypeAt(j - _parameter1, 3);

		// Subtracting the old simple sum lowers every weight by one, so the oldest bar drops from
		// 1 to 0. Adding period * newValue then gives the newest bar the top weight. The old
		// simple sum must still be in place here. Continuing the example with a new close of 4: 14
		// + 12 - 6 = 20, and the simple sum becomes 9.
		newWeightedAverage = _weightedAverageSum + (_parameter1 * newValue - _simpleAverageSum);
		newSimpleAverage = _simpleAverageSum + (newValue - oldValue);
		_weightedAverageSum = newWeightedAverage;
		_simpleAverageSum = newSimpleAverage;


	}


	private void setTotalOfWeights()
	{
		_totalOfWeights = 0;

		// The total is period * (period + 1) / 2, which is 6 for a period of 3.
		for (int i = 1; i <= _parameter1; i++)
			_totalOfWeights += i;
	}



}
