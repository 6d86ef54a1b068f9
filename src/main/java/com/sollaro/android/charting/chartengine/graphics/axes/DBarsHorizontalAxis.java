/*
 * Horizontal axis for bar-based groups: every calculate method asks the inherited metrics object
 * about the group's data set with the widest date range, scaled to the axis width. Each coordinate
 * method has a date twin that takes the same arguments, so an edit to one method of a pair should
 * be made to its twin as well.
 */
package com.sollaro.android.charting.chartengine.graphics.axes;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Date;
import java.util.Locale;

public class DBarsHorizontalAxis extends DAbstractHorizontalAxis
{
	public DBarsHorizontalAxis(Engine engine, Dimension dimension, Attributes attributes, DataSetsGroup group, Locale locale)
			throws AttributeException
	{
		super(engine, dimension, attributes, group, locale);
	}

	protected int[] calculateGridCoords()
	{
		// If leftmost labels are omitted, the overload that also takes _startXCoord is used;
		// otherwise the grid is worked out from the data set, the width and the label period
		// alone.
		return (!omitLeftMostLabels() ? this._metrics.getGridCoords(this._dataGroup.getDataSetWithWidestDateRange(), this._size.width, this._axisLabelPeriod) : this._metrics.getGridCoords(this._dataGroup.getDataSetWithWidestDateRange(), this._size.width, this._axisLabelPeriod, this._startXCoord));
	}

	protected Date[] calculateGridDates()
	{
		// Chooses between the same two overloads on the same condition as calculateGridCoords.
		return (!omitLeftMostLabels() ? this._metrics.getGridDates(this._dataGroup.getDataSetWithWidestDateRange(), this._size.width, this._axisLabelPeriod) : this._metrics.getGridDates(this._dataGroup.getDataSetWithWidestDateRange(), this._size.width, this._axisLabelPeriod, this._startXCoord));
	}

	protected int[] calculateFirstAndLastGridCoords()
	{
		// The first/last and middle lookups ignore the label period and the start coordinate; only
		// the widest data set and, for coordinates, the axis width are passed.
		return this._metrics.getFirstAndLastGridCoords(this._dataGroup.getDataSetWithWidestDateRange(), this._size.width);
	}

	protected Date[] calculateFirstAndLastGridDates()
	{
		// No width is passed here, since the result is dates rather than pixel positions.
		return this._metrics.getFirstAndLastGridDates(this._dataGroup.getDataSetWithWidestDateRange());
	}

	protected int calculateMiddleGridCoord()
	{
		return this._metrics.getMiddleGridCoord(this._dataGroup.getDataSetWithWidestDateRange(), this._size.width);
	}

	protected Date calculateMiddleGridDate()
	{
		// Date counterpart of calculateMiddleGridCoord, taken from the same data set.
		return this._metrics.getMiddleGridDate(this._dataGroup.getDataSetWithWidestDateRange());
	}
}
