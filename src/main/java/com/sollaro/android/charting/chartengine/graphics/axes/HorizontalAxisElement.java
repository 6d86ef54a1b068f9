/*
 * Chart element that builds its horizontal axis only when drawn: drawElement registers the element
 * with the engine, asks AxisFactory for an axis fitting the current data-set group and draws it.
 * The label and bar lookups delegate to that axis, so they need a prior drawElement call, as the
 * field is null until then.
 */
package com.sollaro.android.charting.chartengine.graphics.axes;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.engine.ElementFactory;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroupElement;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.tools.crosshair.ShowValueElement;

import java.util.Locale;

public class HorizontalAxisElement extends DataSetsGroupElement
{
	private final Locale _locale;
	/**
	 * Replaced on every drawElement call; null before the first.
	 */
	private DAbstractHorizontalAxis horizontalAxis;

	public HorizontalAxisElement(Engine engine, Dimension dimension, Attributes attributes, ElementFactory factory, Locale locale)
			throws AttributeException
	{
		super(engine, dimension, attributes, factory);
		this._locale = locale;
	}

	public void drawElement(ElementGraphics graphics)
			throws AttributeException
	{
		// Registration comes before the axis is built, so the element is in the engine's list even
		// if createHorizontalAxis throws; it is added again on every draw.
		this._engine.horizontalAxesVector.add(this);
		DataSetsGroup dataSetsGroup = getDataSetsGroup();
		// The group is read at draw time, so if the group changes between draws, the next draw may
		// create a different axis class.
		this.horizontalAxis = AxisFactory.createHorizontalAxis(this._engine, this._size, this._attribs, dataSetsGroup, this._locale);
		this.horizontalAxis.drawElement(graphics);
	}

	public String getLabelForPosition(int position, Locale locale)
	{
		return this.horizontalAxis.getLabelForPosition(position, locale);
	}

	/**
	 * Result comes straight from the axis built by the last draw.
	 */
	public ShowValueElement[] getBarForPosition(int position)
	{
		return this.horizontalAxis.getBarForPosition(position);
	}
}
