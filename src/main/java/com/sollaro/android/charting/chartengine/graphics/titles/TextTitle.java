/*
 * Holds one piece of title text and its optional color. draw sets the color only when one was
 * given, appends the suffix from getSeparatorOffset, and drops one leading space when
 * trimWhitespace is set. The width is measured on the text alone, without the separator, and the
 * height is the font height.
 */
package com.sollaro.android.charting.chartengine.graphics.titles;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;

/**
 * A text title parsed from a text string template element
 * 
 */ 
public class TextTitle extends Title {

	private String _titleString;

	public TextTitle(final String titleString, Color color) {
		super(color);
		_titleString = titleString;
	}
	
	public String getTitleString() {
		return _titleString;
	}
		
	public void setTitleString(final String str) {
		_titleString = str;
	}
	
	public void draw(ElementGraphics pdGc, Point location, boolean omitLastChar, boolean trimWhitespace, String separator) {
	if (isColorSet())
		pdGc.setColor(getTitleColor());
		
		String str = _titleString + getSeparatorOffset(omitLastChar, separator);
		if (trimWhitespace && str.startsWith(" "))
			str = str.substring(1);
		
		pdGc.drawString(str, location.x, location.y);
	}
		
	public boolean canBeTruncated() {
		// Only text longer than three characters may be cut; e.g. "Dow" never is.
		return _titleString.length() > 3;
	}
	
	public int getTitleWidth(ElementGraphics pdGc) {
		return pdGc.stringWidth(_titleString);
	}

	public int getTitleHeight(ElementGraphics pdGc) {
		return pdGc.getFontHeight();
	}
	
	@Override 
	public String toString() {
		return _titleString;
	}
}
