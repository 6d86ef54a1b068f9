/*
 * Draws vertical grid lines for its data sets group, choosing on each draw between a bar based
 * grid and a time span based grid according to the group's x axis.
 */
package com.sollaro.android.charting.chartengine.graphics.grids;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.engine.ElementFactory;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroupElement;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

/**
 * Element drawing vertical grid lines, bar based or time span based depending
 * on the x axis of its data sets group.
 */
public class VerticalGridElement extends DataSetsGroupElement {

    public VerticalGridElement(Engine engine, final Dimension size, final Attributes attribs, final ElementFactory factory)
            throws AttributeException {
        super(engine, size, attribs, factory);
    }

    @Override 
    public void drawElement(final ElementGraphics g)
        throws AttributeException {
        final DataSetsGroup dataGroup = getDataSetsGroup();

        GridElement el;

        // A time span grid draws nothing when the group has no date range, and a bar grid draws
        // nothing when the group holds no data, so either choice can leave the element empty.
        if (!dataGroup.barBasedXAxis()) {
            el = new TimeSpanVerticalGrid(_engine, dataGroup, _size, _attribs);
        } else {
            el = new BarsVerticalGrid(_engine, dataGroup, _size, _attribs);
        }

        el.drawElement(g);
    }

}
