/*
 * Contract for switching the chart style, returned as a string, and saving one.
 */
package com.sollaro.android.charting.interfaces;

public interface IChartStyleManager 
{
    public String changeChartStyle();
    
    public void saveChartStyle(String style);
}
