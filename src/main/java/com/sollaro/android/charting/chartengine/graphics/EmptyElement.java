/*
 * Attributed element whose drawElement draws nothing, so it still occupies its laid-out size and
 * position while leaving that area blank.
 */
package com.sollaro.android.charting.chartengine.graphics;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

/*************************************************************************/
/*                          EmptyElement                                 */
/*************************************************************************/
public class EmptyElement extends AttributedElement {

	public EmptyElement(Engine engine, Dimension size, Attributes attribs) {
		super(engine, size, attribs);
	}

	/**
	 * Draw the element
	 */
	public void drawElement(ElementGraphics g) {
	}

}
