/*
 * Builds a flat bar whose open, high, low and close all equal one value, with zero volume, from a
 * Date or a date string.
 */
package com.sollaro.android.charting.chartengine.data;

import java.text.ParsePosition;
import java.util.Date;

public class IPODataBar extends DataBar {
	public IPODataBar(Date date, double value) throws InvalidDataBarException {
		super(date, value, value, value, value, 0);
	}

	public IPODataBar(String dateString, double value) throws InvalidDataBarException {
		this(initialDateFormatter.parse(dateString, new ParsePosition(0)), value);
	}

}
