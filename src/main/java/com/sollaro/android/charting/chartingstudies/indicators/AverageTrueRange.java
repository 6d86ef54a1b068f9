/*
 * Represents a one-period indicator drawn in its own chart area. getTemplateSentence saves it as
 * "ATR_" plus the period, and processString restores the period and marks the indicator as both on
 * the chart and touched.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class AverageTrueRange extends OneParamChartingIndicator
{
	public AverageTrueRange(int parameter)
	{
		super();
		this.parameter = parameter;
	}
	
	public String getDisplayName()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(ChartingUtil.getStringResourceByName("indicator_type10")).append(getParameterDisplayNamePart());
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}
	
	public String getTemplateSentence()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(";append:@newIndicatorArea(").append("ATR_").append(parameter).append(",_COLOR_HOLDER_);");
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}
	
	public boolean needsNewArea()
	{
		return true;
	}
	
	public void processString(String templateSentence)
	{
		// A sentence without "ATR" is ignored, and the period and both status flags stay as they
		// were.
		int atrIndex = templateSentence.indexOf("ATR");
		if (atrIndex != -1)
		{
			// For "ATR_14,_COLOR_HOLDER_" the slice runs from after the underscore to the first
			// comma following the tag, so the underscores of the colour part are never read and
			// the period becomes 14.
			int firstIndex = templateSentence.indexOf("_", atrIndex) + 1;
			String paramsSubstr = templateSentence.substring(firstIndex, templateSentence.indexOf(",", atrIndex));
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
