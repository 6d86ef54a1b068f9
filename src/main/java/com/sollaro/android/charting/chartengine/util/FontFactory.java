/*
 * Builds Font objects from a name, style and size, and holds a shared default font: Verdana, style
 * 0, size 9.
 */
package com.sollaro.android.charting.chartengine.util;

import com.sollaro.android.charting.chartengine.awtsurrogate.Font;

/**
 * Font factory.
 *
 */
public class FontFactory {

	public static final Font DEFAULT_FONT = getFont("Verdana", 0, 9);

	public static Font getFont(String name, int style, int size) {
		Font font = new Font(name, style, size);
		return font;
	}


}
