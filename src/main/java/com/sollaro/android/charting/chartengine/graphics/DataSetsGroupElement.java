package com.sollaro.android.charting.chartengine.graphics;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.engine.ElementFactory;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public abstract class DataSetsGroupElement extends AttributedElement
{
	private final ElementFactory _elementFactory;
	private final DataSetsGroup _dataSetsGroup = null;

	/**
	 * construct an element for the TeleCharts Engine.
	 * @param theEngine
	 *            this element's engine (the master engine).
	 * @param size
	 *            this element's dimensions.
	 * @param attribs
	 *            the attributes (as parsed from the XML instruction file) for
	 *            this object.
	 * @param engineFactory
	 *            utility class implementing a factory method.
	 */
	public DataSetsGroupElement(Engine theEngine,
			Dimension size, Attributes attribs, 
			ElementFactory engineFactory)
	{
		super(theEngine, size, attribs);
		_elementFactory = engineFactory;
	}

	/**
	 * create a DataSetsGroup for this element's attributes and size
	 * @return the created DataSetsGroup
	 */
	protected DataSetsGroup getDataSetsGroup()
			throws AttributeException
	{
		// create a DataSets'Group per DataSetsFactory per each element
        DataSetsGroup dataGroup = _elementFactory.createDataSetFactory(_attribs).getDataSetsGroup(_size);
		return dataGroup;
	}
}
