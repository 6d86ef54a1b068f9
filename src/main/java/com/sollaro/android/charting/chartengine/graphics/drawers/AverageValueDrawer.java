/*
 * Draws a horizontal line across the chart at the data set's average value, with a text label
 * above it. drawElement first fetches the data group's bar point converter, because it turns the
 * average into a y coordinate. The label shows either the average itself or its relative change,
 * depending on the group's scale. The label can also be highlighted, depending on an attribute.
 */
package com.sollaro.android.charting.chartengine.graphics.drawers;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.util.DefaultColors;

import java.util.Locale;

/**
 * Drawer for graphing average value
 */
public class AverageValueDrawer extends ChartValueDrawer {
	private static final String PREFIX = "\u00d8 ";

public AverageValueDrawer(final Engine engine, final Dimension size,
			final VisibleDataSet dataSet, final DataSetsGroup dataGroup, Locale locale) {
		super(engine, size, dataSet, dataGroup, locale);
	}

	@Override
	public void drawElement(final ElementGraphics g) {
		// The converter is read again on every call, so the line follows the group's current
		// scaling.
		_barPointConverter = _dataGroup.getBarPointConverter();

		final double averageValue = _dataSet.getAverageValue(3);

		// label shows the relative change when the scale is relative
		final double labelValue = _dataGroup.isRelativeScale() ? 
				_dataSet.getRelativeChange(averageValue) : averageValue;
		final String label = PREFIX + getLabelString(labelValue);

		g.setFont(_attribs.getFont("minmaxfont", getDefaultFont()));
		final XCoords coords = getXCoords(g, label, getLabelAlignment(), 0);

		// The label starts at the line's start unless that would run past the end, and it never
		// goes left of 0; for example, start 10, end 50 and width 60 give min(10, -10) = -10,
		// which is clamped to 0.
		int x = Math.min(coords._start, coords._end - g.stringWidth(label));
		if (x < 0) {
			x = 0;
		}
		// Values that map above the top of the drawing area are pinned to y = 0, so the line and
		// its label stay visible.
		final int y = Math.max(0,
				_barPointConverter.convertValueToYCoord(_dataSet, getSize().height, averageValue));
		if (_attribs.getBoolean("highlightAverage", false)) {
			highlightValue(g, label, new Point(x, y), false);
		}
		final DefaultColors defaultColors = DefaultColors.getInstance();
		g.setColor(_attribs.getColor("averageColor",
			defaultColors.getColor("MIN_LABEL_COLOR")));
		g.drawLine(coords._start, y, coords._end, y);
		// Lifting the baseline by the font's maximum descent keeps descenders from crossing the
		// line drawn at y.
		g.drawString(label, x, y - g.getMaxDescent());
	}

}
