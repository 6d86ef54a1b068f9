/*
 * Represents a one-period indicator in its own chart area. getTemplateSentence writes the period,
 * processString restores it from either of two tags and marks the indicator as shown, and the
 * period check refuses only the value 1. The display name is a string resource followed by the
 * inherited parameter text.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class DMI extends OneParamChartingIndicator
{
	public DMI(int parameter)
	{
		super();
		this.parameter = parameter;
	}
	
	public String getDisplayName()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(ChartingUtil.getStringResourceByName("indicator_type11")).append(getParameterDisplayNamePart());
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}
	
	public String getTemplateSentence()
	{
		StringBuilder builder = new StringBuilder();
		// A period of 14 is written as "DMIIND_14,_COLOR_HOLDER_". Only the "DMIIND" block
		// in processString reads that tag and stores the 14.
		builder.append(";append:@newIndicatorArea(").append("DMIIND_").append(parameter).append(",_COLOR_HOLDER_);");
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}
	
	public boolean needsNewArea()
	{
		return true;
	}
	
	/**
	 * Returns false only when the temporary period is exactly 1; zero and negative values return
	 * true.
	 */
	protected boolean evaluateTempParams()
	{
		boolean result = true;
		if (tempParameter == 1)
			result = false;
		
		return result;
	}
	
	public void processString(String templateSentence)
	{
		// accepts both the "DMI" and the "DMIIND" tag; the latter, if present, wins
		int dmiIndex = templateSentence.indexOf("DMI_");
		if (dmiIndex != -1)
		{
			// The trailing underscore in the search keeps this block from matching "DMIIND_",
			// "DMIMINUS_" or "DMIPLUS_" sentences. For "DMI_14,_COLOR_HOLDER_" the slice up to the
			// comma gives 14.
			int firstIndex = templateSentence.indexOf("_", dmiIndex) + 1;
			String paramsSubstr = templateSentence.substring(firstIndex, templateSentence.indexOf(",", dmiIndex));
			parameter = Integer.valueOf(paramsSubstr);
			
			this.setOnChartStatus(true);
			this.setTempOnChartStatus(true);
		}
		
		int dmiindIndex = templateSentence.indexOf("DMIIND");
		if (dmiindIndex != -1)
		{
			// For "DMIIND_14,_COLOR_HOLDER_" the period runs from the underscore after the tag to
			// the first comma, which gives 14. Non-numeric text there makes Integer.valueOf throw.
			int firstIndex = templateSentence.indexOf("_", dmiindIndex) + 1;
			String paramsSubstr = templateSentence.substring(firstIndex, templateSentence.indexOf(",", dmiindIndex));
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
