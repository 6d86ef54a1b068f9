package com.sollaro.android.charting.chartengine.graphics;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.treebuilder.layout.ElementWeight;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;

/*************************************************************************/
/*                           Element                                    */
/*************************************************************************/
public interface Element {

	/**
	 * Draw the element
	 */
	public void draw(ElementGraphics g) throws AttributeException;

	/**
	 * Set bounds for the element.
	 */
	public void setBounds(ElementWeight horizontalBounds,
			ElementWeight verticalBounds, ElementWeight minimumSize,
			ElementWeight preferredSize);

	/**
	 * Add margins to the element.
	 */
	public void addMargins(ElementWeight top, ElementWeight left,
			ElementWeight bottom, ElementWeight right);

	/**
	 * Get the size of the element
	 */
	public Dimension getSize();

	/**
	 * Set the position of the element
	 */
	public void setPosition(Point position);

	/**
	 * Get the position of the element
	 */
	public Point getPosition();

}
