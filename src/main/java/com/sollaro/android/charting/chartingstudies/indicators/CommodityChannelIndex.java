/*
 * Represents a three-parameter indicator in its own chart area, written as "CCI_" followed by
 * three underscore-separated values. processString parses those values back and marks the
 * indicator as shown. confirmTemporaryParams takes edited values only under a sign rule and then
 * saves them.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class CommodityChannelIndex extends ThreeParamsChartingIndicator
{
	public CommodityChannelIndex(int parameter1, int parameter2, int parameter3)
	{
		super();
		this.parameter1 = parameter1;
		this.parameter2 = parameter2;
		this.parameter3 = parameter3;
	}

	public String getDisplayName()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(ChartingUtil.getStringResourceByName("indicator_type4")).append(getParameterDisplayNamePart());
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}
	
	public String getTemplateSentence()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(";append:@newIndicatorArea(").append("CCI_").append(parameter1).append("_").append(parameter2).append("_").append(parameter3).append(",_COLOR_HOLDER_);");
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}
	
	public boolean needsNewArea()
	{
		return true;
	}

	public void confirmTemporaryParams()
	{
	    // Edited values are applied only as a full set. For example, 20, 100, -100 is applied and
	    // saved, while 20, 100, 0 leaves all three parameters unchanged.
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
		int cciIndex = templateSentence.indexOf("CCI");
    	if (cciIndex != -1)
		{
        	// Tracing "CCI_14_100_-100,_COLOR_HOLDER_": the underscores after the tag and the
        	// following comma cut out "14", "100" and "-100". A missing underscore or comma makes
        	// substring throw.
        	int firstIndex = templateSentence.indexOf("_", cciIndex) + 1;
        	int secondIndex = templateSentence.indexOf("_", firstIndex);
    		int thirdIndex = templateSentence.indexOf("_", secondIndex + 1);
    		int commaIndex = templateSentence.indexOf(",", thirdIndex + 1);
    		String firstParam = templateSentence.substring(firstIndex, secondIndex);
    		String secondParam = templateSentence.substring(secondIndex + 1, thirdIndex);
    		String thirdParam = templateSentence.substring(thirdIndex + 1, commaIndex);
    		parameter1 = Integer.valueOf(firstParam);
    		parameter2 = Integer.valueOf(secondParam);
    		parameter3 = Integer.valueOf(thirdParam);
    		
			// These flags are reached only after all three parses succeed. The touched mark means
			// the next confirmTemporaryValues will also call confirmTemporaryParams.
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
		return "indicator_settings_upper_level";
	}

	protected String getParameter3NameKey()
	{
		return "indicator_settings_lower_level";
	}
}
