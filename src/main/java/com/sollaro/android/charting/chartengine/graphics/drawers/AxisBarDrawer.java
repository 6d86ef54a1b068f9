package com.sollaro.android.charting.chartengine.graphics.drawers;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.GraphElement;

/**
 * Interface to the bar drawing methods
 */
public abstract class AxisBarDrawer extends BarDrawer {
	public AxisBarDrawer(final Engine engine, final Dimension size, final VisibleDataSet dataSet,
			final DataSetsGroup dataGroup, final GraphElement graphElement) {
		super(engine, size, dataSet, dataGroup, graphElement);
	}

	/**
	 * Draws the bars
	 * @param g -
	 *            graphics object
	 * @param index -
	 *            index of the first bar to draw
	 * @param rightEdge -
	 *            index after the last bar to draw
	 */
	@Override
	protected void drawBars(final ElementGraphics g, final int index, final int rightEdge) {
		// Exactly one of the two abstract strategies runs for each call, chosen by
		// _displayZeroAxis.
		if (_displayZeroAxis) {
			drawZeroAxisBars(g, index, rightEdge);
		} else {
			drawSimpleBars(g, index, rightEdge);
		}
	}

	/**
	 * Draws bars if zero axis is true
	 */
	protected abstract void drawZeroAxisBars(final ElementGraphics g, final int index,
			final int rightEdge);

	/**
	 * Draws bars if zero axis is false
	 */
	protected abstract void drawSimpleBars(final ElementGraphics g, final int index,
			final int rightEdge);

	/**
	 * The BarDrawer constructor calls this, so axis bars always take the dataset's equal, falling
	 * and rising colors, and the "usemaincolorforbars" attribute has no effect here.
	 */
	@Override
	protected boolean useMainColor() {
		return false;
	}
}
