package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.StringTokenizer;

/**
 * Stochastic with an extra slowing period, parsed as a fourth token after the parent's three.
 */
public class StochasticSlow extends Stochastic
{

	private int _slowingPeriod = 3;
	private String _slowingPeriodText = "3";

	StochasticSlow(Attributes attribs) throws AttributeException
	{
		super(attribs);
	}

	public void collectParameters(String text) throws IndicatorException
	{
		// The first three tokens go to the parent parser and the fourth is the slowing period.
		// With fewer than four tokens, StringTokenizer throws NoSuchElementException.
		StringTokenizer tkn = new StringTokenizer(text, " _");
		String temp = tkn.nextToken() + " " + tkn.nextToken() + " " + tkn.nextToken();
		_slowingPeriodText = tkn.nextToken();
		super.collectParameters(temp);
	}

	/**
	 * Collects the parameters for calculation.
	 * Has to be implemented by every sub class.
	 * This is the place for checking the parameters for validation.
	 *
	 * @throws IndicatorException
	 */
	protected void collectParameters() throws IndicatorException
	{
		int slowingPeriod;
		try
		{
			super.collectParameters();
			// A non-numeric slowing text is reported as IndicatorException("Invalid format").
			slowingPeriod = Integer.parseInt(_slowingPeriodText);
		}
		catch (NumberFormatException nfe)
		{
			throw new IndicatorException("Invalid format");
		}

		// The K, D and slowing periods must each be at least 2.
		if (Math.min(Math.min(_kPeriod, _dPeriod), slowingPeriod) <= 1)
			throw new IndicatorException("Invalid value");

		// This is assigned only after validation, so a rejected call keeps the previous slowing
		// period.
		_slowingPeriod = slowingPeriod;
	}

	/**
	 * Should return the default first color for this indicator
	 *
	 * @return The Color.
	 */
	public Color getFirstDefaultColor()
	{
		return super.getDefaultColor("S_SLOW_FIRST_COLOR");
	}

	/**
	 * Should return the default second color for this indicator
	 *
	 * @return The Color.
	 */
	public Color getSecondDefaultColor()
	{
		return super.getDefaultColor("S_SLOW_SECOND_COLOR");
	}

	protected int getSlowing()
	{
		return _slowingPeriod;
	}

	protected String getKValuesDescription()
	{
		return _name + "(" + _kPeriodText + "," + _dPeriodText + "," + _slowingPeriodText + ") ";
	}

	protected String getDValuesDescription()
	{
		return "MOVS" + "(" + _kPeriodText + "," + _dPeriodText + "," + _slowingPeriodText + ") ";
	}

}
