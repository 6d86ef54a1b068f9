/*
 * Represents a one-period indicator that gets its own chart area. getTemplateSentence writes the
 * period after the "ADX_" tag, and processString reads it back and marks the indicator as shown.
 * getDisplayName joins a string resource with the inherited parameter text. The writer and the
 * parser must keep the same layout (tag, underscore, number, comma) for a saved sentence to load
 * again.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class AverageDirectionalIndex extends OneParamChartingIndicator
{
	public AverageDirectionalIndex(int parameter)
	{
		super();
		this.parameter = parameter;
	}
	
	public String getDisplayName()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(ChartingUtil.getStringResourceByName("indicator_type32")).append(getParameterDisplayNamePart());
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}
	
	public String getTemplateSentence()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(";append:@newIndicatorArea(").append("ADX_").append(parameter).append(",_COLOR_HOLDER_);");
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}
	
	public boolean needsNewArea()
	{
		return true;
	}
	
	/**
	 * Only a temporary period of exactly 1 is refused; 0 and negative values still pass this
	 * check.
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
		int adxIndex = templateSentence.indexOf("ADX");
		if (adxIndex != -1)
		{
			// Tracing "ADX_14,_COLOR_HOLDER_": the number starts after the first underscore past
			// the tag and ends at the first comma, which gives 14. Text that is not an integer
			// makes Integer.valueOf throw.
			int firstIndex = templateSentence.indexOf("_", adxIndex) + 1;
			String paramsSubstr = templateSentence.substring(firstIndex, templateSentence.indexOf(",", adxIndex));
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
