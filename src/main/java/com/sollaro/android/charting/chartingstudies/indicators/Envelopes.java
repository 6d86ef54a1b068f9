/*
 * Represents a three-parameter indicator laid over the price data, so it writes "@addIndicator"
 * and needsNewArea returns false. The values follow "ENV_" separated by underscores. processString
 * parses them back and marks the indicator as shown, and confirmTemporaryParams applies edited
 * values only under a sign rule before saving.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class Envelopes extends ThreeParamsChartingIndicator
{
	public Envelopes(int parameter1, int parameter2, int parameter3)
	{
		super();
		this.parameter1 = parameter1;
		this.parameter2 = parameter2;
		this.parameter3 = parameter3;
	}

	public String getDisplayName()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(ChartingUtil.getStringResourceByName("indicator_type13")).append(getParameterDisplayNamePart());
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}
	
	public String getTemplateSentence()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(";data.append:@addIndicator(").append("ENV_").append(parameter1).append("_").append(parameter2).append("_").append(parameter3).append(",_COLOR_HOLDER_);");
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}

	public boolean needsNewArea()
	{
		return false;
	}

	public void confirmTemporaryParams()
	{
		// All three edited values are applied together, and only when the first two are positive
		// and the third is negative. For example, 20, 1, -1 is applied and saved, while 20, 1, 1
		// is ignored.
		if (tempParameter1 > 0 && tempParameter2 > 0 && tempParameter3 < 0) 
		{
			parameter1 = tempParameter1;
			parameter2 = tempParameter2;
			parameter3 = tempParameter3;
			saveParameters();
		}
	}
	
	public void processString(String templateSentence)
	{
		int envIndex = templateSentence.indexOf("ENV");
    	if (envIndex != -1)
		{
        	// Tracing "ENV_20_1_-1,_COLOR_HOLDER_": the first three underscores after the tag and
        	// the comma after the third give "20", "1" and "-1".
        	int firstIndex = templateSentence.indexOf("_", envIndex) + 1;
        	int secondIndex = templateSentence.indexOf("_", firstIndex);
    		int thirdIndex = templateSentence.indexOf("_", secondIndex + 1);
    		int commaIndex = templateSentence.indexOf(",", thirdIndex + 1);
    		String firstParam = templateSentence.substring(firstIndex, secondIndex);
    		String secondParam = templateSentence.substring(secondIndex + 1, thirdIndex);
    		String thirdParam = templateSentence.substring(thirdIndex + 1, commaIndex);
    		parameter1 = Integer.valueOf(firstParam);
    		parameter2 = Integer.valueOf(secondParam);
    		parameter3 = Integer.valueOf(thirdParam);
    		
			// The flags are set only after all three values parse. The touched mark makes the next
			// confirmTemporaryValues call confirmTemporaryParams too.
			this.setOnChartStatus(true);
			this.setTempOnChartStatus(true);
		}
	}
	
	protected String getParameter1NameKey()
	{
		return "indicator_settings_period";
	}

	protected String getParameter2NameKey()
	{
		return "indicator_settings_shift";
	}

	protected String getParameter3NameKey()
	{
		return "indicator_settings_shift";
	}
}
