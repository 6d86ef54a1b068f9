/*
 * Horizontal axis for groups that are not bar-based. Unlike the bar axis, its regular grid is
 * asked of metrics without any data set, with the "displayFirstLabel" attribute forwarded; only
 * the first/last and middle lookups consult the group's widest data set.
 */
package com.sollaro.android.charting.chartengine.graphics.axes;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Date;
import java.util.Locale;

public class DTimeSpanHorizontalAxis extends DAbstractHorizontalAxis
{
	public DTimeSpanHorizontalAxis(Engine engine, Dimension dimension, Attributes attributes, DataSetsGroup group, Locale locale)
			throws AttributeException
	{
		super(engine, dimension, attributes, group, locale);
	}

	protected int[] calculateGridCoords()
	{
		// With leftmost labels omitted, null takes the place of a data set in the start-coordinate
		// overload the bar axis also uses; otherwise the displayFirstLabel attribute, false when
		// absent, goes to metrics.
		return (!omitLeftMostLabels() ? this._metrics.getGridCoords(this._size.width, this._axisLabelPeriod, this._attribs.getBoolean("displayFirstLabel", false)) : this._metrics.getGridCoords(null, this._size.width, this._axisLabelPeriod, this._startXCoord));
	}

	protected Date[] calculateGridDates()
	{
		// Reads displayFirstLabel again with the same default, so the date grid is built with the
		// same flag as the coordinate grid.
		return (!omitLeftMostLabels() ? this._metrics.getGridDates(this._size.width, this._axisLabelPeriod, this._attribs.getBoolean("displayFirstLabel", false)) : this._metrics.getGridDates(null, this._size.width, this._axisLabelPeriod, this._startXCoord));
	}

	protected int[] calculateFirstAndLastGridCoords()
	{
		// Identical to the bar axis: the end points come from the widest data set even though the
		// regular grid above does not use one.
		return this._metrics.getFirstAndLastGridCoords(this._dataGroup.getDataSetWithWidestDateRange(), this._size.width);
	}

	protected Date[] calculateFirstAndLastGridDates()
	{
		return this._metrics.getFirstAndLastGridDates(this._dataGroup.getDataSetWithWidestDateRange());
	}

	protected int calculateMiddleGridCoord()
	{
		return this._metrics.getMiddleGridCoord(this._dataGroup.getDataSetWithWidestDateRange(), this._size.width);
	}

	protected Date calculateMiddleGridDate()
	{
		return this._metrics.getMiddleGridDate(this._dataGroup.getDataSetWithWidestDateRange());
	}
}
