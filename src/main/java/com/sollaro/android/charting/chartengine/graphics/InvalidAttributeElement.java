/*
 * Placeholder element for a node whose attributes failed: it keeps the caught AttributeException
 * and rethrows it each time drawElement runs, so the failure surfaces at draw time.
 */
package com.sollaro.android.charting.chartengine.graphics;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

/*************************************************************************/
/* InvalidAttributeElement */
/*************************************************************************/
public class InvalidAttributeElement extends AttributedElement {
	private final AttributeException _exception;

	public InvalidAttributeElement(Engine engine, Dimension size,
			Attributes attribs, AttributeException e) {
		super(engine, size, attribs);
		_exception = e;
	}

	/**
	 * Draw the element
	 */
	public void drawElement(ElementGraphics g) throws AttributeException {
		// The same instance is thrown on every draw, so its stack trace shows where it was
		// created, not this call.
		throw _exception;
	}

}
