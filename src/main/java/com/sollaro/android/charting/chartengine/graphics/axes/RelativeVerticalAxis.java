/*
 * Vertical axis that AxisFactory uses for scale types 1, 3 and 5, showing values scaled by 100 as
 * percentages. It overrides three VerticalAxis hooks: number formatting, the displayed value and
 * the grid values, shifting each grid value by the group's relative scale offset.
 */
package com.sollaro.android.charting.chartengine.graphics.axes;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.converters.VerticalMetrics;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RelativeVerticalAxis extends VerticalAxis
{
	/**
	 * Taken from the "ShowPercent" attribute, true when absent.
	 */
	private final boolean _appendPercentSign;

	public RelativeVerticalAxis(Engine engine, Dimension dimension, Attributes attributes, DataSetsGroup group, Locale locale)
			throws AttributeException
	{
		super(engine, dimension, attributes, group, locale);
		this._appendPercentSign = attributes.getBoolean("ShowPercent", true);
	}

	protected DecimalFormat getFormatter(String pattern)
	{
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(this._locale);
		// A "%" in a DecimalFormat pattern multiplies by 100 and prints the sign: pattern "0.0"
		// turns 0.125 into "12.5%".
		if (this._appendPercentSign)
			return new DecimalFormat(pattern + "%", symbols);
		DecimalFormat format = new DecimalFormat(pattern, symbols);
		// Without the sign the multiplier gives the same scaling, so 0.125 prints as "12.5" with
		// no "%".
		format.setMultiplier(100);
		return format;
	}

	protected double getValueToBeDisplayed(double value)
	{
		// Scales the base class's displayed value, e.g. 0.25 becomes 25.0.
		return (super.getValueToBeDisplayed(value) * 100.0D);
	}

	protected double[] getGridValues(VerticalMetrics metrics)
	{
		double[] gridValues = super.getGridValues(metrics);
		double relativeScaleOffset = this._dataGroup.getRelativeScaleOffset();
		// Adds the offset to the returned array in place; with offset 1.0, grid values 0.0 and 0.5
		// become 1.0 and 1.5.
		for (int i = 0; i < gridValues.length; i++)
			gridValues[i] += relativeScaleOffset;
		return gridValues;
	}
}
