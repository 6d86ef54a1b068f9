/*
 * Sets the contract for a quote that reports freshness and its name, and gives field values by a
 * one-letter code or by name.
 */
package com.sollaro.android.charting.chartengine.data;

public interface Quote {


	public static final long LIFE_TIME = 10000;

	public static final String NOT_AVAILABLE_STRING = "N/A";

	public static final String UNDEFINED_VALUE = "-32767.00";

	public boolean hasExpired();

	public String getName();

	public String toString(char symbol);

	public String toString(final String symbol);

}
