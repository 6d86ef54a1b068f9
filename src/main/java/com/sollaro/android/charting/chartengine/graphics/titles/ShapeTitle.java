/*
 * Draws a filled square marker in the title color, sitting on the text baseline, then the
 * separator text after it. The square's side is reported as both width and height, and a shape can
 * never be truncated.
 */
package com.sollaro.android.charting.chartengine.graphics.titles;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;

/**
 * A shape title parsed from a shape string template element
 *
 */ 
public class ShapeTitle extends Title {
	
	int _radius;
	
	public ShapeTitle(Color color, int radius) {
		super(color);
		_radius = radius;
	}

	public boolean canBeTruncated() {
		return false;
	}

	public void draw(ElementGraphics pdGc, Point location, boolean omitLastChar, boolean trimWhitespace, String separator) {
			pdGc.setColor(_color);
			// The top is location.y minus _radius so the bottom rests on the baseline; e.g. radius
			// 5 at (10,20) fills x 10..15 and y 15..20.
			pdGc.fillRect((int)location.x, (int)(location.y - _radius), _radius, _radius);
			pdGc.drawString(getSeparatorOffset(omitLastChar, separator), (int)location.x + _radius, (int)location.y);
	}

	public int getTitleWidth(ElementGraphics pdGc) {
		return _radius;
	}

	public int getTitleHeight(ElementGraphics pdGc) {
		return _radius;
	}
	
	public String getTitleString() {
		return "";
	}	
}
