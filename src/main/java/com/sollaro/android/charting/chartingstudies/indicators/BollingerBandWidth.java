/*
 * Represents a three-parameter indicator drawn in its own chart area and saved as "BBW_" followed
 * by three underscore-separated values. processString restores those values and marks the
 * indicator as shown. confirmTemporaryParams applies edited values only when the first two are
 * positive and the third is negative, and then saves them.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class BollingerBandWidth extends ThreeParamsChartingIndicator
{
	public BollingerBandWidth(int parameter1, int parameter2, int parameter3)
	{
		super();
		this.parameter1 = parameter1;
		this.parameter2 = parameter2;
		this.parameter3 = parameter3;
	}

	public String getDisplayName()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(ChartingUtil.getStringResourceByName("indicator_type35")).append(getParameterDisplayNamePart());
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}
	
	public String getTemplateSentence()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(";append:@newIndicatorArea(").append("BBW_").append(parameter1).append("_").append(parameter2).append("_").append(parameter3).append(",_COLOR_HOLDER_);");
		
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
	    // All three edited values are applied together or none are. A third value of zero or above
	    // keeps the current settings.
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
		int bbwIndex = templateSentence.indexOf("BBW");
    	if (bbwIndex != -1)
		{
			// Here the status flags are set before the numbers are read. If Integer.valueOf throws
			// on a malformed tag, the indicator is already marked as shown and still holds its
			// earlier parameters.
			this.setOnChartStatus(true);
			this.setTempOnChartStatus(true);
			
        	// For "BBW_20_2_-2,_COLOR_HOLDER_" the slices between the underscores and up to the
        	// comma give 20, 2 and -2.
        	int firstIndex = templateSentence.indexOf("_", bbwIndex) + 1;
        	int secondIndex = templateSentence.indexOf("_", firstIndex);
    		int thirdIndex = templateSentence.indexOf("_", secondIndex + 1);
    		int commaIndex = templateSentence.indexOf(",", thirdIndex + 1);
    		String firstParam = templateSentence.substring(firstIndex, secondIndex);
    		String secondParam = templateSentence.substring(secondIndex + 1, thirdIndex);
    		String thirdParam = templateSentence.substring(thirdIndex + 1, commaIndex);
    		parameter1 = Integer.valueOf(firstParam);
    		parameter2 = Integer.valueOf(secondParam);
    		parameter3 = Integer.valueOf(thirdParam);
		}
	}

	protected String getParameter1NameKey()
	{
		return "tt_indicator_settings_period";
	}

	protected String getParameter2NameKey()
	{
		return "tt_indicator_settings_deviation1";
	}

	protected String getParameter3NameKey()
	{
		return "tt_indicator_settings_deviation2";
	}	
}
