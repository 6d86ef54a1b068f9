/*
 * An immutable pair of ints that can be parsed from text and converted to the engine's Dimension,
 * Point or Rectangle. toString writes "first second" with a single space, which the one-argument
 * String constructor reads back.
 */
package com.sollaro.android.charting.chartengine.util;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.awtsurrogate.Rectangle;

/**
 * This class represents a pair of ints.
 */
public class IntPair {

	private final int first;
	private final int second;

	public IntPair(int first,int second) {
		this.first = first;
		this.second = second;
	}

	public IntPair(String first_second) throws NumberFormatException, IndexOutOfBoundsException {
		// Splits at the first space, so "12 34" gives 12 and 34. With no space, indexOf returns -1
		// and substring throws IndexOutOfBoundsException.
		this.first = Integer.parseInt(first_second.substring(0, first_second.indexOf(' ')).trim(),10);
		// This substring still starts with the space; trim removes it before parsing.
		this.second = Integer.parseInt(first_second.substring(first_second.indexOf(' ')).trim(),10);
	}

	public IntPair(String first_second,char sep) throws NumberFormatException, IndexOutOfBoundsException {
		// The +1 below skips the separator itself; for example, "3, 4" with ',' gives 3 and 4
		// after trimming.
		this.first = Integer.parseInt(first_second.substring(0, first_second.indexOf(sep)).trim(),10);
		this.second = Integer.parseInt(first_second.substring(first_second.indexOf(sep)+1).trim(),10);
	}

	public int getFirst() {
		return first;
	}

	public int getSecond() {
		return second;
	}

	public Dimension toDimension() {
		return new Dimension(first,second);
	}

	public Point toPoint() {
		return new Point(first,second);
	}

	public Rectangle toRectangle() {
		return new Rectangle(first,second);
	}

	@Override
	public String toString() {
		return ""+first+" "+second;
	}
}
