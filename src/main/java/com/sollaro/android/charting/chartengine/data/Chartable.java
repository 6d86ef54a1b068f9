/*
 * Declares what a single chart bar must provide: values selected by kind, dates, a movement label
 * and normalization. It also carries constants and formatters shared by every implementation.
 */
package com.sollaro.android.charting.chartengine.data;

import com.sollaro.android.charting.chartengine.util.KeyWords;

import java.text.SimpleDateFormat;
import java.util.Date;

public interface Chartable {

	/**
	 * Codes 0 to 5 select a value through getValue; ALL_KINDS_OF_VALUE is the code for the keyword
	 * "all".
	 */
	public static final int OPEN_VALUE = 0;
	public static final int HIGH_VALUE = 1;
	public static final int LOW_VALUE = 2;
	public static final int CLOSE_VALUE = 3;
	public static final int VOLUME = 4;
	public static final int OPEN_INTEREST = 5;
	public static final int ALL_KINDS_OF_VALUE = 6;
	
	public static final String RISING = "Rising";
	public static final String FALLING = "Falling";
	public static final String EQUAL = "Equal";

	/**
	 * Interface fields are implicitly static and final, so each formatter here is a single
	 * instance shared by all users.
	 */
	public static final SynchronizedSimpleDateFormat initialDateFormatter = new SynchronizedSimpleDateFormat("yyyy-MM-dd-HH-mm");
	public static final SynchronizedSimpleDateFormat dateFormatter = new SynchronizedSimpleDateFormat("dd-MMM-yyyy HH:mm");
	public static final SynchronizedDecimalFormat numberFormatter = new SynchronizedDecimalFormat("0.0000");
	
	public static SimpleDateFormat debugFormater = new SimpleDateFormat("dd.MM.yyyy");
	
	/**
	 * Maps each keyword to the code at the same position, for example "close" to CLOSE_VALUE 3, so
	 * both arrays must keep the same length and order.
	 */
	public static final KeyWords VALUE_TYPES = new KeyWords(new String[] {
																		"open", "high", "low", 
																		"close", "volume", "openinterest",
																		"all"
																		},
															new int[] { 
																		OPEN_VALUE, HIGH_VALUE, LOW_VALUE, CLOSE_VALUE,
																		VOLUME, OPEN_INTEREST, ALL_KINDS_OF_VALUE
																		}
	);
	
	void calculateValue(double dividend, int divisor);

	double getValue(int kindOfValue);

	Date getDate();
	
	Date getNotConvertedDate();

	void keepNotConvertedDate();

	String toShortDataString();

	boolean isRising();

	boolean isFalling();

	String getMovement();

	void normalizeValues(double factor);

	/**
	 * Redeclared so callers holding a Chartable can call clone; Object's own clone is protected.
	 */
	Object clone() throws CloneNotSupportedException;

	boolean shouldBeDisplayed();

	void setDate(Date date);

}
