/*
 * Represents a one-period indicator laid over the price data, so it writes "@addIndicator" and
 * needsNewArea returns false. getTemplateSentence saves it as "HH_" plus the period, and
 * processString restores the period and marks the indicator as shown.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class HighestHigh extends OneParamChartingIndicator
{
	public HighestHigh(int parameter)
	{
		super();
		this.parameter = parameter;
	}
	
	public String getDisplayName()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(ChartingUtil.getStringResourceByName("indicator_type14")).append(getParameterDisplayNamePart());
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}
	
	public String getTemplateSentence()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(";data.append:@addIndicator(").append("HH_").append(parameter).append(",_COLOR_HOLDER_);");
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}
	
	public boolean needsNewArea()
	{
		return false;
	}
	
	public void processString(String templateSentence)
	{
		// Only the first "HH" in the sentence is used. If there is none, the period and the flags
		// stay unchanged.
		int hhIndex = templateSentence.indexOf("HH");
		if (hhIndex != -1)
		{
			// For "HH_20,_COLOR_HOLDER_" the text from the underscore after the tag to the first
			// comma is "20", which becomes the period.
			int firstIndex = templateSentence.indexOf("_", hhIndex) + 1;
			String paramsSubstr = templateSentence.substring(firstIndex, templateSentence.indexOf(",", hhIndex));
			parameter = Integer.valueOf(paramsSubstr);
			
			this.setOnChartStatus(true);
			this.setTempOnChartStatus(true);
		}
	}
	
	protected String getParameterNameKey()
	{
		return "indicator_settings_period";
	}
}
