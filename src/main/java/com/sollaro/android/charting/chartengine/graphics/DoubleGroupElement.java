/*
 * Abstract element that, besides the data-sets group its superclass provides, builds a second
 * "drawing" group through a factory obtained from the element factory at construction.
 * getDrawingGroup creates that group on its first call from the current element size, caches it,
 * and rejects it when there is no factory or the group holds no data. Subclasses implement
 * drawElement and call getDrawingGroup while drawing.
 */
package com.sollaro.android.charting.chartengine.graphics;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.data.DataSetFactory;
import com.sollaro.android.charting.chartengine.engine.ElementFactory;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.treebuilder.node.InvalidAttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.MissingAttributeException;

public abstract class DoubleGroupElement extends DataSetsGroupElement {
    private DataSetFactory _drawingDataFactory = null;
    private DataSetsGroup _drawingGroup = null;

    public DoubleGroupElement(Engine engine, Dimension size,
                              Attributes attribs, ElementFactory factory) {
        super(engine, size, attribs, factory);
        _drawingDataFactory = factory.createDrawingDataSetFactory();
    }

    /**
     * Draw the element
     */
    abstract public void drawElement(ElementGraphics g)
            throws AttributeException;

    /**
     * Get the drawing DataSetsGroup object
     */
    protected DataSetsGroup getDrawingGroup() throws AttributeException {
        // The group is built once from _size as it is on the first call, so later size changes do
        // not rebuild it; a null factory raises MissingAttributeException instead.
        if (_drawingGroup == null)
            if (_drawingDataFactory != null)
                _drawingGroup = _drawingDataFactory.getDataSetsGroup(_size);
            else
                throw new MissingAttributeException("drawing source");
        // Checked on every call, cached or not, so an empty group always raises
        // InvalidAttributeException.
        if (!_drawingGroup.containsData())
            throw new InvalidAttributeException("drawing source", _drawingGroup
                    .toString(), "No data.");
        return _drawingGroup;
    }

}
