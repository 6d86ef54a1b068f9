package com.sollaro.android.charting.tools.crosshair;

import com.sollaro.android.charting.chartengine.data.Chartable;

/**
 * Helper class for the values shown with the crosshair
 * 
 * 
 */
public class ShowValueElement
{
	/**
	 * Only the value at index 3 is shown for indicators. The color text is inserted unchanged into
	 * an HTML font color attribute.
	 */
	public Chartable chartable;
	public String name;
	public String color;
}
