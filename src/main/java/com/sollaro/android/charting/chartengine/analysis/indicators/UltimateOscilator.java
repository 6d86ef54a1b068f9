/*
 * Computes an oscillator from buy pressure and true range vectors, both built by IndicatorUtil
 * from the data set, over three periods. collectParameters(String) splits the text into a name and
 * three period strings, then parses them into the integer periods. checkParameters bounds them
 * against the bar count. calculate blends, for each bar, the buy-pressure to true-range ratios of
 * the three periods into one weighted value. getCurveDataSets turns the collected values into one
 * titled, coloured data set.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.StringTokenizer;
import java.util.Vector;

public class UltimateOscilator extends Curve
{

	private Vector _values;

	private int _period1 = 14, _period2 = 21, _period3 = 28;
	private String _periodText1 = "14", _periodText2 = "21", _periodText3 = "28";

	// Constructors -------------------------------------------------------------------------//
	protected UltimateOscilator(Attributes attribs) throws AttributeException
	{
		super(attribs);
		_values = new Vector();
	}

	protected void calculate() throws IndicatorException
	{
		// Each period's ratio is weighted by the longest period divided by its own length, so
		// shorter periods count more; with the defaults 14, 21 and 28 the factors are 2, about
		// 1.333 and 1.
		double period1Factor = (double) _period3 / (double) _period1;
		double period2Factor = (double) _period3 / (double) _period2;
		double period3Factor = 1;

		double val1, val2, val3, sum1, sum2, sum3, val = 0;

		Vector trueRanges = IndicatorUtil.calculateRoughTrueRangeVector(_dataSet);
		Vector buyPressure = IndicatorUtil.calculateBuyPressureVector(_dataSet);

		// Both vectors are walked together, so only indexes present in both are used.
		int size = Math.min(trueRanges.size(), buyPressure.size());

		for (int i = 0; i < size; i++)
		{
			sum1 = IndicatorUtil.getSumForPeriod(buyPressure, i, _period1, "bp");
			sum2 = IndicatorUtil.getSumForPeriod(buyPressure, i, _period2, "bp");
			sum3 = IndicatorUtil.getSumForPeriod(buyPressure, i, _period3, "bp");
			// Each ratio is the buy pressure sum over the true range sum for the same bar and
			// period.
			val1 = sum1 / IndicatorUtil.getSumForPeriod(trueRanges, i, _period1, "tr");
			val2 = sum2 / IndicatorUtil.getSumForPeriod(trueRanges, i, _period2, "tr");
			val3 = sum3 / IndicatorUtil.getSumForPeriod(trueRanges, i, _period3, "tr");
			// With the default factors this is (2*val1 + 1.333*val2 + val3) / 4.333 * 100; for
			// example, all three ratios at 0.5 give 50.
			val = (val1 * period1Factor + val2 * period2Factor + val3 * period3Factor) /
					(period1Factor + period2Factor + period3Factor) * 100;

			// val is computed before this test, so a zero true range sum only produces an infinite
			// or NaN value that is then dropped. Bars failing the test are skipped, so _values can
			// be shorter than size and its indexes need not match bar positions.
			if (sum1 > -1 && sum2 > -1 && sum3 > -1 &&
					IndicatorUtil.getSumForPeriod(trueRanges, i, _period1, "tr") > 1 &&
					IndicatorUtil.getSumForPeriod(trueRanges, i, _period2, "tr") > 1 &&
					IndicatorUtil.getSumForPeriod(trueRanges, i, _period3, "tr") > 1)
			{
				_values.addElement(new Double(val));
			}
		}
	}

	/**
	 * Returns an array of VisibleDataSets with the calculation results and the needed display settings.
	 *
	 * @return The VisibleDataSet[].
	 */
	public VisibleDataSet[] getCurveDataSets()
	{
		VisibleDataSet[] visDataSets = new VisibleDataSet[1];

		Color color = super.getColor(getDefaultColor(_name));

		// Get description for the name in chart window
		String title = _attribs.getString("namefortitle", "");

		// If no description is given, construct on based on indicator name and parameters.
		if (title.equals(""))
			title = _name + "(" + _periodText1.trim() + "," + _periodText2.trim() + "," +
					_periodText3.trim() + ")";

		visDataSets[0] = convertToVisibleDataSet(_values, color, title);

		return visDataSets;
	}

	protected void checkParameters() throws IndicatorException
	{
		int totalNrOfBars = _dataSet.getTotalNrOfBars();

		// Every period must exceed 1 and be below the bar count; with the default longest period
		// of 28 at least 29 bars are needed.
		if ((Math.min(Math.min(_period1, _period2), _period3) <= 1) ||
				(Math.max(Math.max(_period1, _period2), _period3) >= totalNrOfBars))
		{
			throw new IndicatorException("Invalid value for indicator parameters");
		}
	}

	protected void collectParameters(String text) throws IndicatorException
	{
		// Tokens are split on spaces or underscores; StringTokenizer throws NoSuchElementException
		// if fewer than four tokens are present.
		StringTokenizer tkn = new StringTokenizer(text, " _");
		_name = tkn.nextToken();
		_periodText1 = tkn.nextToken();
		_periodText2 = tkn.nextToken();
		_periodText3 = tkn.nextToken();

		collectParameters();
	}

	protected void collectParameters() throws IndicatorException
	{
		try
		{
			_period1 = Integer.parseInt(_periodText1);
			_period2 = Integer.parseInt(_periodText2);
			_period3 = Integer.parseInt(_periodText3);
		}
		catch (NumberFormatException nfe)
		{
			throw new IndicatorException("Invalid string presentation for indicator parameters");
		}
	}

	protected int getNrOfExtraBarsNeeded()
	{
		// With the defaults this gives 27 extra bars.
		return Math.max(Math.max(_period1, _period2), _period3) - 1;
	}

}
