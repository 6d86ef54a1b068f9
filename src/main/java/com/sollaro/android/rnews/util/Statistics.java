/*
 * Declares three chart kinds as an enum nested in Statistics.
 */
package com.sollaro.android.rnews.util;

public class Statistics
{
	public enum CHART_TYPE
	{
		SMALL, 
		DETAILS, 
		LANDSCAPE;
	}
}
