/*
 * Every method has an empty body, so all logging through this class produces no output.
 */
package com.sollaro.android.rnews.util;

public class TTLog
{
	public static void i(String tag, String text)
	{
	}
	
	public static void e(String tag, String text)
	{
	}
	public static void d(String tag, String text)
	{
	}
}
