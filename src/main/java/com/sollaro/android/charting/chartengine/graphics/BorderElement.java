package com.sollaro.android.charting.chartengine.graphics;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public class BorderElement extends AttributedElement
{

	private final static int DASH_SIZE = 5;
	private final Color _borderColor;
	private final double _borderWidth;
	private final boolean _is3D;
	private final boolean _raised;
	private final boolean _drawDashedLine;
	private int _dashSize;
	private int _gapSize;
	private final String ALL_SIDES = "1111";
	private final String _topRightBottomLeft;

	/**
	 * construct an element for the TeleCharts Engine.
	 * @param theEngine
	 *            this element's engine (the master engine).
	 * @param size
	 *            this element's dimensions.
	 * @param attribs
	 *            the attributes (as parsed from the XML instruction file) for
	 *            this object.
	 */
	public BorderElement(Engine theEngine, Dimension size, Attributes attribs)
	{
		super(theEngine, size, attribs);
		_borderColor = _attribs.getColor("color", Color.BLACK);
		_borderWidth = _attribs.getDouble("lineWidth", 1.0);
		_is3D = _attribs.getBoolean("", false);
		_raised = _attribs.getBoolean("raised", true);
		_drawDashedLine = _attribs.getBoolean("drawDashedLine", false);
		if (_drawDashedLine)
		{
			_dashSize = _attribs.getInt("dashSize", DASH_SIZE);
			_gapSize = _attribs.getInt("gapSize", DASH_SIZE);
		}
		
		 // used by annotations, default is drawing all sides
		_topRightBottomLeft = _attribs.getString("TopRightBottomLeft", ALL_SIDES);
	}

	/**
	 * Paints the BorderElement.
	 */
	public void drawElement(ElementGraphics graphics)
	{
        // set border Color
        graphics.setColor(_borderColor);
        setStroke(graphics);
         	
		// default: draw all four sides
		if (!_topRightBottomLeft.equals(ALL_SIDES))
		{
			drawSeparateSides(graphics);
		}
		else
		{
			int right = _size.width - (int)_borderWidth;
			int bottom = _size.height - (int)_borderWidth;

			// draw border with given width
			if (_is3D)
			{
				graphics.draw3DRect((int)_borderWidth / 2, (int)_borderWidth / 2,
						right, bottom, _raised);
            }
            else
            {
                graphics.drawRect( (int)_borderWidth / 2 , (int)_borderWidth / 2 , right, bottom);
            }
		}

		// restore default (solid, thin)
		graphics.setStroke(1.0f);
	}
	
	/**
	 * Draw only the sides selected by the top/right/bottom/left flags.
	 */
	private void drawSeparateSides(ElementGraphics graphics)
	{
		char[] sides = _topRightBottomLeft.toCharArray();

		// make sure there are characters - default is to draw all sides
		if (sides.length != 4)
		{
			sides = ALL_SIDES.toCharArray();
		}

		int right = _size.width;
		int bottom = _size.height;
		int offset = (int)_borderWidth / 2;

		// top
		if (sides[0] == '1')
		{
			graphics.drawLine(0, offset, right, offset);
		}

		// right
		if (sides[1] == '1')
		{
			graphics.drawLine(right - offset, 0, right - offset, bottom);
		}

		// bottom
		if (sides[2] == '1')
		{
			graphics.drawLine(0, bottom - offset, right, bottom - offset);
		}

		// left
		if (sides[3] == '1')
		{
			graphics.drawLine(0 + offset, 0, 0 + offset, bottom);
		}
	}
	
    /**
     * @param graphics
     */
    private void setStroke(ElementGraphics graphics)
    {
        float[] dash = null;
    
        // add dashed stroke (border)
        if (_drawDashedLine)
        {
            dash = new float[] { (float) _dashSize, (float) _gapSize };
        }
    
        // cap 0 = butt, join 1 = miter
        graphics.setStroke((float) _borderWidth,
                                    0, 1,
                                    dash);
    }
}
