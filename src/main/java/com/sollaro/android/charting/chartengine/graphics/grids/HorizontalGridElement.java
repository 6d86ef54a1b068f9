/*
 * Draws horizontal grid lines for the data sets group this element is bound to, by handing the
 * drawing to a HorizontalGrid.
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
 * Element drawing horizontal grid lines for its data sets group.
 */
public class HorizontalGridElement extends DataSetsGroupElement {
    
  public HorizontalGridElement(Engine engine, 
                               Dimension size, 
                               Attributes attribs,
                               final ElementFactory factory) throws AttributeException {
    super(engine, size, attribs, factory);
  }
    

  @Override 
  public void drawElement(ElementGraphics g)
      throws AttributeException {

    DataSetsGroup dataGroup = getDataSetsGroup();
    
    // A fresh HorizontalGrid is built on every draw, so its style, colour and other attributes are
    // read again from _attribs each time and reflect the current group.
    GridElement el = new HorizontalGrid(_engine, dataGroup, _size, _attribs);
    el.drawElement(g);
  }
}
