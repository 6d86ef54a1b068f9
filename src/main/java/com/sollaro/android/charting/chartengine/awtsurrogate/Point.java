/*
 * Mutable integer point that translate moves in place.
 */
package com.sollaro.android.charting.chartengine.awtsurrogate;

/**
 * A point in the chart's pixel grid. Float coordinates are rounded to the nearest pixel.
 */
public class Point {
	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point(float x, float y) {
		// Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
		this(Math.round(x), Math.round(y));
	}

	public void translate(int dx, int dy) {
		x += dx;
		y += dy;
	}
}
