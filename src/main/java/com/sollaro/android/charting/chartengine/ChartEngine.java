/*
 * Abstract base for chart engines that take part in data requests through IDataRequester. It
 * defines the date-range codes used by CommandLineComposer and holds protected state for
 * subclasses: command, template, data provider, Android context, size and a cache flag.
 */
package com.sollaro.android.charting.chartengine;

import android.content.Context;

import com.sollaro.android.charting.interfaces.IDataProvider;

public abstract class ChartEngine implements IDataRequester
{
	public static final String DATE_RANGE_1D 	= "1d";
	public static final String DATE_RANGE_1W	= "1w";
	public static final String DATE_RANGE_1M	= "1m";
	public static final String DATE_RANGE_3M 	= "3m";
	public static final String DATE_RANGE_6M    = "6m";
	public static final String DATE_RANGE_1Y 	= "1y";
	public static final String DATE_RANGE_3Y 	= "3y";
	public static final String DATE_RANGE_5Y 	= "5y";
	public static final String DATE_RANGE_10Y	= "10y";
	/**
	 * CommandLineComposer sends this range to the engine as 100y.
	 */
	public static final String DATE_RANGE_MAX 	= "max";
	public static final String DATE_RANGE_YTD 	= "ytd";
	
	protected boolean	_cacheIsOK;
	protected String	command;
	protected IDataProvider	dataProvider;
	protected Context 		context;
	protected String	template;
	protected int width;
	protected int height;
}
