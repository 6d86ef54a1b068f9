/*
 * Represents a placeholder bar that is hidden from drawing and used to pad series. Its
 * constructors default to the epoch date with zero values, or copy the values of another bar.
 */
package com.sollaro.android.charting.chartengine.data;

import java.util.Date;

public class NullDataBar extends DataBar {
	private boolean _nullBarShouldBeDisplayed = false;

	public NullDataBar() throws InvalidDataBarException {
		super(new Date(0), 0, 0, 0, 0, 0);
	}

	public NullDataBar(Date date) throws InvalidDataBarException {
		super(date, 0, 0, 0, 0, 0);
	}

	public NullDataBar(Date date, double open, double high, double low, double close, double volume)
			throws InvalidDataBarException {
		super(date, open, high, low, close, volume);
	}

	/**
	 * Copies value indices 0 to 4 into open, high, low, close and volume, in that order, under the
	 * new date.
	 */
	public NullDataBar(Chartable chartable, Date date) throws InvalidDataBarException {
		super(date, chartable.getValue(0), chartable.getValue(1), chartable.getValue(2), chartable.getValue(3),
				chartable.getValue(4));
	}

	@Override
	public boolean shouldBeDisplayed() {
		// Always false here, because nothing shown sets the flag.
		return _nullBarShouldBeDisplayed;
	}

	@Override
	public String toShortDataString() {
		return "[" + debugFormater.format(_date) + " " + "NULL]";
	}
}
