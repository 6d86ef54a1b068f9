/*
 * Keeps a font's family name, style number and size in public fields, and builds an Android
 * Typeface from the name and style when asked.
 */
package com.sollaro.android.charting.chartengine.awtsurrogate;

import android.graphics.Typeface;

/**
 * A font by family name, style and size, as the templates write it ("Arial,2,20"). Styles 0, 1
 * and 2 are plain, bold and italic, the values of Typeface.NORMAL, BOLD and ITALIC. The Typeface is
 * made only when asked for, so fonts can be created where Android's graphics are not loaded yet.
 */
public class Font {
	public String name;
	public int style;
	public int size;

	public Font(String name, int style, int size) {
		this.name = name;
		this.style = style;
		this.size = size;
	}

	public Typeface getTypeface() {
		// A new Typeface is made on every call, and the size plays no part, since a Typeface
		// carries no size.
		return Typeface.create(name, style);
	}
}
