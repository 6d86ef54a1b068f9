/*
 * Holds an RGB colour with an optional alpha, parses hex strings into it, derives brighter and
 * darker variants, and converts it to Android's packed colour int. Alpha counts only when hasAlpha
 * is set, and only the four-argument constructor sets it.
 */
package com.sollaro.android.charting.chartengine.awtsurrogate;

public class Color {
	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color BLUE = new Color(0, 0, 255);
	public static final Color WHITE = new Color(255, 255, 255);
	public static final Color DARK_GRAY_TRANSPARENT = new Color(60, 60, 60, 240);
	public static final Color DARK_GRAY = new Color(50, 50, 50);
	public static final Color GRAY_TRANSPARENT = new Color(120, 120, 120, 240);
	
	public int red;
	public int green;
	public int blue;
	public int alpha;
	/**
	 * When false, alpha is ignored by brighter, darker, toAndroidColor and toString.
	 */
	public boolean hasAlpha = false;
	
	private final float brighterFactor = 1.35f;
	private final float darkerFactor = 0.65f;
	
	public Color(int r, int g, int b) {
		super();
		red = r;
		green = g;
		blue = b;
	}
	
	public Color(int r, int g, int b, int a) {
		super();
		red = r;
		green = g;
		blue = b;
		alpha = a;
		hasAlpha = true;
	}

	/**
	 * Returns a brighter Color
	 */
	public Color brighter() {
		// Each channel is multiplied by 1.35, truncated and capped at 255, so 100 becomes 135 and
		// 200 becomes 255; alpha is carried over unchanged.
		if (hasAlpha) {
			return new Color(Math.min(255, (int)(red * brighterFactor)), Math.min(255, (int)(green * brighterFactor)), Math.min(255, (int)(blue * brighterFactor)), alpha);
		} else {
			return new Color(Math.min(255, (int)(red * brighterFactor)), Math.min(255, (int)(green * brighterFactor)), Math.min(255, (int)(blue * brighterFactor)));
		}
	}
	
	/**
	 * Returns a darker Color
	 */
	public Color darker() {
		// Each channel is multiplied by 0.65 and truncated, so 100 becomes 65; alpha is carried
		// over unchanged.
		if (hasAlpha) {
			return new Color(Math.max(0, (int)(red * darkerFactor)), Math.max(0, (int)(green * darkerFactor)), Math.max(0, (int)(blue * darkerFactor)), alpha);
		} else {
			return new Color(Math.max(0, (int)(red * darkerFactor)), Math.max(0, (int)(green * darkerFactor)), Math.max(0, (int)(blue * darkerFactor)));
		}
	}

	public static synchronized Color decode(String nm) {
		// A leading "#" is optional. Exactly six hex digits give an opaque RGB colour; any other
		// length is read as eight digits with alpha last, so "FF800080" gives 255, 128, 0 with
		// alpha 128.
		if (nm.startsWith("#")) {
			nm = nm.substring(1);
		}
		if (nm.length() == 6) {
			String red = nm.substring(0, 2);
			String green = nm.substring(2, 4);
			String blue = nm.substring(4, 6);
			int iRed = Integer.parseInt(red, 16);
			int iGreen = Integer.parseInt(green, 16);
			int iBlue = Integer.parseInt(blue, 16);
			return new Color(iRed, iGreen, iBlue);
		} else {
			String red = nm.substring(0, 2);
			String green = nm.substring(2, 4);
			String blue = nm.substring(4, 6);
			String alpha = nm.substring(6, 8);
			int iRed = Integer.parseInt(red, 16);
			int iGreen = Integer.parseInt(green, 16);
			int iBlue = Integer.parseInt(blue, 16);
			int iAlpha = Integer.parseInt(alpha, 16);
			return new Color(iRed, iGreen, iBlue, iAlpha);
		}
	}
	
	// Returns the Android color int
	public int toAndroidColor() {
		// argb is used only when alpha was set; otherwise rgb yields an opaque colour.
		if (hasAlpha) {
			return android.graphics.Color.argb(alpha, red, green, blue);
		} else {
			return android.graphics.Color.rgb(red, green, blue);
		}
	}
	
	public String toString() {
		String color = String.valueOf(red) + " " + String.valueOf(green) + " " + String.valueOf(blue);
		if (hasAlpha) {
			// Alpha is prepended with no separator, so gray 60 with alpha 240 prints as "24060 60
			// 60".
			color = String.valueOf(alpha) + color;
		}
		return color;
	}
}
