/*
 * Picks the concrete axis class for a data-set group, so callers get a vertical or horizontal axis
 * matched to the group without naming the subclasses. Both methods pass their five arguments
 * unchanged to the chosen constructor and let any AttributeException from it propagate.
 */
package com.sollaro.android.charting.chartengine.graphics.axes;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Locale;

public class AxisFactory
{
	public static VerticalAxis createVerticalAxis(Engine engine, Dimension dimension, Attributes attributes, DataSetsGroup group, Locale locale)
			throws AttributeException
	{
		// Scale types 1, 3 and 5 share the relative, percentage-formatting axis; any other value,
		// say 2 or 4, leaves the switch and falls through to the plain VerticalAxis below.
		switch (group.getTypeOfVerticalScale())
		{
		case 1:
		case 3:
		case 5:
			return new RelativeVerticalAxis(engine, dimension, attributes, group, locale);
		}
		return new VerticalAxis(engine, dimension, attributes, group, locale);
	}

	public static DAbstractHorizontalAxis createHorizontalAxis(Engine engine, Dimension dimension, Attributes attributes, DataSetsGroup group, Locale locale)
			throws AttributeException
	{
		// Bar-based groups get the axis that derives its grid from the widest data set; every
		// other group gets the time-span axis.
		if (group.barBasedXAxis())
			return new DBarsHorizontalAxis(engine, dimension, attributes, group, locale);
		return new DTimeSpanHorizontalAxis(engine, dimension, attributes, group, locale);
	}
}
