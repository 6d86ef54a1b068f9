package com.sollaro.android.charting.chartengine.graphics;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.engine.ElementFactory;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Locale;

/**
 * If this class is initialized, a data request is made.
 * There's nothing to draw.
 */
public class DataFetchingElement extends DataSetsGroupElement
{
	public DataFetchingElement(Engine theEngine,
			Dimension size, Attributes attribs,
			ElementFactory _elementFactory, Locale locale)
			throws AttributeException
	{
		super(theEngine, size, attribs, _elementFactory);
        _engine = theEngine;
        
        // force first a data request
		getDataSetsGroup();
	}

	@Override
	public void drawElement(ElementGraphics graphics)
			throws AttributeException
	{
		// there's nothing to draw
	}
}
