/*
 * Represents a one-period indicator drawn in its own chart area and saved as "DMIPLUS_" plus the
 * period. processString restores the period and marks the indicator as shown and touched, and a
 * temporary period of 1 is refused.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class DMIPlus extends OneParamChartingIndicator
{
	public DMIPlus(int parameter)
	{
		super();
		this.parameter = parameter;
	}
	
	public String getDisplayName()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(ChartingUtil.getStringResourceByName("indicator_type36")).append(getParameterDisplayNamePart());
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}
	
	public String getTemplateSentence()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(";append:@newIndicatorArea(").append("DMIPLUS_").append(parameter).append(",_COLOR_HOLDER_);");
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}
	
	public boolean needsNewArea()
	{
		return true;
	}
	
	/**
	 * Any temporary period other than exactly 1, including 0 or a negative one, is accepted here.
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
		// The search uses the full "DMIPLUS" tag, so a "DMIMINUS" or "DMIIND" sentence leaves this
		// indicator untouched.
		int dmiplusIndex = templateSentence.indexOf("DMIPLUS");
		if (dmiplusIndex != -1)
		{
			// For "DMIPLUS_14,_COLOR_HOLDER_" the text between the underscore after the tag and
			// the next comma is "14", which becomes the period.
			int firstIndex = templateSentence.indexOf("_", dmiplusIndex) + 1;
			String paramsSubstr = templateSentence.substring(firstIndex, templateSentence.indexOf(",", dmiplusIndex));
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
