package com.sollaro.android.charting.chartengine.graphics;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

/**
 * This class emulates the background (including optional 3D borders) for an 
 * element.
 */
public class BackgroundElement extends AttributedElement
{

	private final Color _bgrColor;
	private final boolean _threeD;
	private final boolean _raised;

	/**
	 * construct an element for the TeleCharts Engine.
	 * @param theEngine this element's engine (the master engine).
	 * @param size this element's dimensions.
	 * @param attribs the attributes (as parsed from the XML instruction file) 
	 * for this object.
	 * @throws AttributeException at least one of the mandatory attributes was missing.
	 */
	public BackgroundElement(Engine theEngine, Dimension size, Attributes attribs)
			throws AttributeException
	{
		super(theEngine, size, attribs);
		_bgrColor = attribs.getColor("color", Color.WHITE);
		_threeD = attribs.getBoolean("", false);
		_raised = attribs.getBoolean("raised", true);
	}

	public void drawElement(ElementGraphics graphics)
	{
		if (!graphics.isGradientUsed())
		{
			graphics.setColor(_bgrColor);
		}
		graphics.fillRect(0, 0, getSize().width, getSize().height);
		if (_threeD)
		{
			Color high = _bgrColor.brighter().brighter();
			Color low = _bgrColor.darker().darker();
			// draw upper and left border
			graphics.setColor(_raised ? high : low);
			graphics.drawLine(0, 0, _size.width - 1, 0);
			graphics.drawLine(0, 0, 0, _size.height - 1);
			// draw lower and right border
			graphics.setColor(_raised ? low : high);
			graphics.drawLine(_size.width - 1, 1, _size.width - 1, _size.height
					- 2);
			graphics.drawLine(0, _size.height - 1, _size.width - 1,
					_size.height - 1);
		}
	}
}
