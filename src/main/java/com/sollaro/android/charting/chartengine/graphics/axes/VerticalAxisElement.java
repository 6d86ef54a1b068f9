/*
 * Chart element that, on each draw, registers itself in the engine's vertical-axes list, hands its
 * data-sets group to the engine for initialisation, builds a fresh VerticalAxis through
 * AxisFactory and delegates drawing to it; getLabelForPosition forwards to that axis.
 */
package com.sollaro.android.charting.chartengine.graphics.axes;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.ElementFactory;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroupElement;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Locale;

/**
 * VerticalAxis Element
 */
public class VerticalAxisElement extends DataSetsGroupElement {
	private VerticalAxis verticalAxis;
	private final Locale _locale;

	public VerticalAxisElement(final Engine engine, final Dimension size, final Attributes attributes, final ElementFactory factory, final Locale locale) throws AttributeException {
		super(engine, size, attributes, factory);
		_locale = locale;
	}

	public void drawElement(final ElementGraphics eg) throws AttributeException {
		_engine.verticalAxesVector.add(this);
		final DataSetsGroup gr = getDataSetsGroup();
		_engine.addDataSetGroupToInitialise(gr);
		// A new axis per draw picks up the current size and attributes.
		verticalAxis = AxisFactory.createVerticalAxis(_engine, _size, _attribs, gr, _locale);
		verticalAxis.drawElement(eg);
	}

	public String getLabelForPosition(final VisibleDataSet ds, final int yFromCoord) {
		// Subtracting this element's y position turns a chart coordinate into the axis's local
		// one; verticalAxis stays null until drawElement runs.
		return verticalAxis.getLabelForPosition(ds, yFromCoord - getPosition().y);
	}

}
