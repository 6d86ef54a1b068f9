/*
 * Represents a one-period indicator drawn in its own chart area. getTemplateSentence saves it as
 * "DMSYS_" plus the period, and processString reads the period back from a sentence holding either
 * tag and marks the indicator as shown and touched.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class DMSystem extends OneParamChartingIndicator
{
	public DMSystem(int parameter)
	{
		super();
		this.parameter = parameter;
	}
	
	public String getDisplayName()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(ChartingUtil.getStringResourceByName("indicator_type12")).append(getParameterDisplayNamePart());
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}
	
	public String getTemplateSentence()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(";append:@newIndicatorArea(").append("DMSYS_").append(parameter).append(",_COLOR_HOLDER_);");
		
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
		// accepts both the "DMS" and the "DMSYS" tag; the latter, if present, wins
		int dmsIndex = templateSentence.indexOf("DMS");
		if (dmsIndex != -1)
		{
			// "DMS" also matches the start of "DMSYS", so a sentence from getTemplateSentence such
			// as "DMSYS_14,_COLOR_HOLDER_" is parsed here and again below. Both passes give 14 and
			// set the same flags.
			int firstIndex = templateSentence.indexOf("_", dmsIndex) + 1;
			String paramsSubstr = templateSentence.substring(firstIndex, templateSentence.indexOf(",", dmsIndex));
			parameter = Integer.valueOf(paramsSubstr);
			
			this.setOnChartStatus(true);
			this.setTempOnChartStatus(true);
		}
		
		int dmsysIndex = templateSentence.indexOf("DMSYS");
		if (dmsysIndex != -1)
		{
			// The slice runs from the underscore after "DMSYS" to the first comma after it. A
			// sentence with no comma after the tag makes substring throw.
			int firstIndex = templateSentence.indexOf("_", dmsysIndex) + 1;
			String paramsSubstr = templateSentence.substring(firstIndex, templateSentence.indexOf(",", dmsysIndex));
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
