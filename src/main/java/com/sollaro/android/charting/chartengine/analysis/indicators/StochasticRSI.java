package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

/**
 * Stochastic oscillator applied to an RSI series. Output lies between 0 and 1, with constant
 * reference lines at 0.2 and 0.8.
 */
public class StochasticRSI extends SingleParamOneLineCurve
{
	private Vector _upward;
	private Vector _downward;
	private Vector _overbought;
	private Vector _oversold;

	public StochasticRSI(Attributes attribs) throws AttributeException
	{
		super(attribs);
	}

	/**
	 * The function for calculating %K values.
	 *
	 * @throws IndicatorException
	 */
	protected void calculate() throws IndicatorException
	{
		Vector rsis = new Vector(_dataSet.getTotalNrOfBars() - _parameter1);
		
		// This must run first, because getRSIValueAt reads _upward and _downward.
		setUpwardDownward();

		for (int i = 0; i < _upward.size(); i++)
		{
			// A bar whose downward average is not positive gets an RSI of 100.
			rsis.addElement(new Double(getRSIValueAt(i)));
		}

		_values = new Vector(_dataSet.getTotalNrOfBars() - _parameter1 * 2);
		_oversold = new Vector(_dataSet.getTotalNrOfBars() - _parameter1 * 2);
		_overbought = new Vector(_dataSet.getTotalNrOfBars() - _parameter1 * 2);

		for (int i = 0; i < rsis.size(); i++)
		{
			double rsi = ((Double) rsis.elementAt(i)).doubleValue();
			double lowest = IndicatorUtil.getLowestLow(i, rsis, _parameter1);
			double highest = IndicatorUtil.getHighestHigh(i, rsis, _parameter1);

			// Bars where either lookup returns -1 or less are skipped, so the three result vectors
			// stay the same length.
			if (lowest > -1 && highest > -1)
			{
				double diff = rsi - lowest;
				double diff2 = highest - lowest;
				double val = 0;
				// A flat window (highest equals lowest) yields 0 instead of dividing by zero.
				if (diff2 != 0)
					val = diff / diff2;
				_values.addElement(new Double(val));
				_oversold.addElement(new Double(0.2));
				_overbought.addElement(new Double(0.8));
			}
		}

	}

	/**
	 * Returns a VisibleDataSet array with the calculation results and the needed display settings.
	 *
	 * @return The VisibleDataSet[].
	 */
	public VisibleDataSet[] getCurveDataSets()
	{
		VisibleDataSet[] visDataSets = new VisibleDataSet[3];

		Color color = super.getColor(getDefaultColor(_name));
		Color overSoldColor = super.getColor(getDefaultColor("OVERSOLD"));
		Color overBoughtColor = super.getColor(getDefaultColor("OVERBOUGHT"));

		// Get description for the name in chart window
		String title = _attribs.getString("namefortitle", "");

		// If no description is given, construct on based on indicator name and parameters.
		if (title.equals(""))
			title = _name + "(" + _parameter1Text + ")";

		visDataSets[0] = convertToVisibleDataSet(_oversold, overSoldColor, title);
		visDataSets[1] = convertToVisibleDataSet(_overbought, overBoughtColor, title);

		visDataSets[2] = convertToVisibleDataSet(_values, color, title);

		return visDataSets;
	}

	/**
	 * The number of extra bars for the dataset to calculate this curve.
	 *
	 * @return The number of extra bars for the dataset to calculate this curve.
	 */
	public int getNrOfExtraBarsNeeded()
	{
		// Two windows of _parameter1 bars each, less one: 14 gives 27.
		return _parameter1 * 2 - 1;
	}


	private double getRSIValueAt(int ind) throws IndicatorException
	{
		double val1 = IndicatorUtil.getValueAt(_upward, ind);
		double val2 = IndicatorUtil.getValueAt(_downward, ind);
		if (val2 > 0)
		{
			double t = val1 / val2;
			// RSI = 100 - 100 / (1 + up/down). For example, up 2 and down 1 give 66.7.
			double val = 100 - 100 / (t + 1);
			return val;
		}
		else
			return 100;
	}


	public void setUpwardDownward()
	{
		int size = _dataSet.getTotalNrOfBars();
		Vector dxp = new Vector(size - 1);  // Positive Difference
		Vector dxn = new Vector(size - 1);  // Negative Difference

		// value type 3 is the close value
		double lastVal = _dataSet.getValueForTypeAt(0, 3);

		for (int i = 1; i < size; i++)
		{
			double dval = _dataSet.getValueForTypeAt(i, 3);
			// An unchanged close counts as an upward move of 0. Each bar after the first adds one
			// entry to both lists.
			if (dval >= lastVal)
			{
				dxp.addElement(new Double(dval - lastVal));
				dxn.addElement(new Double(0));
			}
			else
			{
				dxp.addElement(new Double(0));
				dxn.addElement(new Double(lastVal - dval));
			}
			lastVal = dval;
		}

		_upward = IndicatorUtil.calculateRollingAverage(dxp, _parameter1);
		_downward = IndicatorUtil.calculateRollingAverage(dxn, _parameter1);
	}

}
