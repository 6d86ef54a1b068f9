/*
 * Base for the items a title line is built from: subclasses supply text, size, drawing and
 * truncation, while this class keeps the color and a flag for whether a space follows the
 * separator. getSeparatorOffset turns the flag and separator into the suffix drawn after an item.
 * getOccupiedSpaceWidth adds that suffix's width and a fixed 15 to the item's width.
 */
package com.sollaro.android.charting.chartengine.graphics.titles;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;

/**
 * Used to represent a single onChart title, date, title or text entry
 *
 */ 
public abstract class Title {

	protected Color _color;

	/**
	 * Starts true; the decoder clears it on an item that another item follows directly.
	 */
	private boolean _needsAddtionalSpaceAtTheEnd = true;
	
	
	public Title(Color color) {
		_color = color;
	}	
	
	public Color getTitleColor() {
		return _color;
	}
	
	public boolean isColorSet() {
		return _color != null;
	}
	
	public boolean needsAdditionalSpaceAtTheEnd() {
		return _needsAddtionalSpaceAtTheEnd;
	}
	
	public void setNeedsAdditionalSpaceAtTheEnd(boolean b) {
		_needsAddtionalSpaceAtTheEnd = b;
	}
	
	public int getOccupiedSpaceWidth(ElementGraphics pdGc, boolean omitLastChar, String separator) {
		int widthOfComma = 15;
		int width = getTitleWidth(pdGc) + pdGc.stringWidth(getSeparatorOffset(omitLastChar, separator)) + widthOfComma;
		return width;
	}
	
	/**
	 * With sep ",": omitLastChar gives "", the flag set gives ", ", the flag cleared gives ",". A
	 * lone space separator with the flag cleared gives "", so no extra gap is drawn.
	 */
	public String getSeparatorOffset(boolean omitLastChar, String sep) {
		if (omitLastChar)
			return "";
		if (_needsAddtionalSpaceAtTheEnd)
			return sep + " ";
		// Prevent cases when someone enter ' ' as a separator
		if (sep.equals(" "))
			return "";
		return sep;
	}
	
	public abstract String getTitleString();
	public abstract int getTitleWidth(ElementGraphics pdGc);
	public abstract int getTitleHeight(ElementGraphics pdGc);
	public abstract void draw(ElementGraphics pdGc, Point point, boolean omitLastChar, boolean trimWhitespace, String separator);
	public abstract boolean canBeTruncated();
	
	@Override 
	public String toString() {
		String title = getTitleString();
		String color = _color != null ? _color.toString() : "null";
		return "Title: " + title + ", Color: " + color;
	}
}
