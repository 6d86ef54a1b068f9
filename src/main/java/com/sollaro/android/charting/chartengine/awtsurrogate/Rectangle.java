/*
 * Integer rectangle kept in public mutable fields; nothing keeps width or height positive.
 */
package com.sollaro.android.charting.chartengine.awtsurrogate;

/**
 * A rectangle in pixels: its top left corner and its size.
 */
public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * A rectangle of the given size at the origin.
	 */
	public Rectangle(int width, int height) {
		this(0, 0, width, height);
	}

	public void translate(int dx, int dy) {
		// Only the corner moves; width and height stay as they were.
		x += dx;
		y += dy;
	}
}
