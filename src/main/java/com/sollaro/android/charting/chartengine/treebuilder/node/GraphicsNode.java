/*
 * A layout node that reads its visibility, direction and weight from its own attributes and
 * forwards size, position, bounds, margins and drawing to an attached Element. The element must be
 * set through setElement before those forwarding methods or getUniqueID run, since each of them
 * dereferences it directly. Only toString handles a missing element.
 */
package com.sollaro.android.charting.chartengine.treebuilder.node;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.graphics.Element;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.treebuilder.layout.DirectionManipulator;
import com.sollaro.android.charting.chartengine.treebuilder.layout.ElementWeight;

public class GraphicsNode extends SubtreeNode implements DirectionManipulator, Element
{
    protected transient Element widget;

    @Override
    public boolean isVisible()
    {
        // The node is visible unless show is false or 0; an unparsable value also falls back to
        // true.
        return _attribs.getBoolean("show", true);
    }

	public int getDirection()
	{
		// 0 = below, 1 = across, 2 = overlay
		int retval = 0;
		// Only the presence of these keys counts, not their values. If several are present, below
		// wins over across, which wins over overlay.
		if (_attribs.containsKey("below")) retval = 0;
		else if (_attribs.containsKey("across")) retval = 1;
		else if (_attribs.containsKey("overlay")) retval = 2;
		return retval;
	}

	public ElementWeight getWeight()
	{
		// A weight of "30%" yields a relative weight and "120" an absolute one. A missing or
		// unparsable value gives new ElementWeight(2).
		return _attribs.getElementWeight("weight", new ElementWeight(2));
	}

	public GraphicsNode(String name, Node parent)
	{
		super(name, parent);
	}
	
	public static GraphicsNode createRootNode()
	{
		GraphicsNode retval = new GraphicsNode("", null);
		return retval;
	}

	public void setElement(Element widget)
	{
		this.widget = widget;
	}
	
	public Element getElement()
	{
		return widget;
	}
	

	public Dimension getSize()
	{
		return widget.getSize();
	}

	public void setPosition(Point pos)
	{
		widget.setPosition(pos);
	}

	public Point getPosition()
	{
		return widget.getPosition();
	}
	
	public void draw(ElementGraphics surface) throws AttributeException
	{
		widget.draw(surface);
	}
	
    public String toString()
    {
    	String type = _attribs.getString("type", "");
    	
        StringBuffer sb = new StringBuffer();
        
        // marker for widgets with no graphics
        if (widget == null)
        {
    		sb.append(type);
            sb.append(" : ");
            sb.append("unknown");
            return sb.toString();
        }
        
        sb.append(super.toString());
        sb.append(widget.getClass());
        sb.append(" type: " + type);
        return sb.toString();
    }

	public String getUniqueID()
	{
		String type = _attribs.getString("type", "container");
		// With no type attribute, a node at (10, 20) sized 300 by 200 gives "container [10, 20,
		// 300, 200]".
		return type + " [" + getPosition().x + ", " + getPosition().y + ", " + getSize().width + ", " + getSize().height + "]";
	}
	
	/**
	 * Sets the specified bounds on the widget of this node
	 */
	public void setBounds(ElementWeight left, ElementWeight top, ElementWeight right, ElementWeight bottom)
	{
		widget.setBounds(left, top, right, bottom);
	}

	public void addMargins(ElementWeight left, ElementWeight top, ElementWeight right, ElementWeight bottom)
	{
		widget.addMargins(left, top, right, bottom);
	}

	protected char getEndIdent()
	{
		return ']';
	}
	
	protected char getStartIdent()
	{
		return '[';
	}
	
	public boolean hasPrefferedSize()
	{
		return false;
	}
}
