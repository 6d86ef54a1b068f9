/*
 * Represents a three-parameter indicator laid over the price data instead of in a new area, so its
 * sentence uses "@addIndicator" and needsNewArea returns false. getTemplateSentence joins the
 * three values with underscores after "BOLL_", and processString splits them back out.
 * confirmTemporaryParams copies edited values into the live ones and saves them.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class BollingerBand extends ThreeParamsChartingIndicator
{
	public BollingerBand(int parameter1, int parameter2, int parameter3)
	{
		super();
		this.parameter1 = parameter1;
		this.parameter2 = parameter2;
		this.parameter3 = parameter3;
	}

	public String getDisplayName()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(ChartingUtil.getStringResourceByName("indicator_type2")).append(getParameterDisplayNamePart());
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}
	
	public String getTemplateSentence()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(";data.append:@addIndicator(").append("BOLL_").append(parameter1).append("_").append(parameter2).append("_").append(parameter3).append(",_COLOR_HOLDER_);");
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}

	public boolean needsNewArea()
	{
		return false;
	}

	/**
	 * Edited values are taken only when the first two are positive and the third is negative, and
	 * then all three are taken at once. Otherwise the current values stay and nothing is saved.
	 */
	public void confirmTemporaryParams()
	{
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
		int bollIndex = templateSentence.indexOf("BOLL");
    	if (bollIndex != -1)
		{
        	// Tracing "BOLL_20_2_-2,_COLOR_HOLDER_": the three underscores after the tag bound
        	// "20" and "2", and the comma after the third bounds "-2", so the parameters become
        	// 20, 2 and -2. The minus sign is kept because only underscores and the comma split
        	// the text.
        	int firstIndex = templateSentence.indexOf("_", bollIndex) + 1;
        	int secondIndex = templateSentence.indexOf("_", firstIndex);
    		int thirdIndex = templateSentence.indexOf("_", secondIndex + 1);
    		int commaIndex = templateSentence.indexOf(",", thirdIndex + 1);
    		String firstParam = templateSentence.substring(firstIndex, secondIndex);
    		String secondParam = templateSentence.substring(secondIndex + 1, thirdIndex);
    		String thirdParam = templateSentence.substring(thirdIndex + 1, commaIndex);
    		parameter1 = Integer.valueOf(firstParam);
    		parameter2 = Integer.valueOf(secondParam);
    		parameter3 = Integer.valueOf(thirdParam);
    		
			// The status is set only after all three numbers parse, so a malformed sentence throws
			// before the indicator is marked as shown. setTempOnChartStatus also flags the item as
			// touched, so the next confirmTemporaryValues runs confirmTemporaryParams as well.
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
		return "indicator_settings_deviation1";
	}

	protected String getParameter3NameKey()
	{
		return "indicator_settings_deviation2";
	}
}
