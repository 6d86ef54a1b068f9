/*
 * Represents a two-parameter indicator laid over the price data and saved as "EMA_" with a period
 * and a shift. processString accepts sentences with one number or with two, so sentences with or
 * without a shift both load. The display name comes from a string resource plus the inherited
 * parameter text.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class ExponentialAverage extends TwoParamsChartingIndicator
{
	public ExponentialAverage(int parameter1, int parameter2)
	{
		super();
		this.parameter1 = parameter1;
		this.parameter2 = parameter2;
	}
	
	public String getDisplayName()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(ChartingUtil.getStringResourceByName("indicator_type1")).append(getParameterDisplayNamePart());
		
		String result = builder.toString();
		builder.delete(0, builder.length());
		return result;
	}
	
	public String getTemplateSentence()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(";data.append:@addIndicator(").append("EMA_").append(parameter1).append("_").append(parameter2).append(",_COLOR_HOLDER_);");
		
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
		// accepts both the "MOVE" and the "EMA" tag; the shift parameter is optional
		int moveIndex = templateSentence.indexOf("MOVE");
		if (moveIndex != -1)
		{
			int firstIndex = templateSentence.indexOf("_", moveIndex) + 1;
			int secondIndex = templateSentence.indexOf("_", firstIndex);
			// The second value exists only if another underscore comes before the first comma. In
			// "MOVE_20_3,_COLOR_HOLDER_" it does, so 20 and 3 are read. In
			// "MOVE_20,_COLOR_HOLDER_" the next underscore is the one after the comma, so the
			// one-number branch runs.
			if (secondIndex > -1 && secondIndex < templateSentence.indexOf(",", firstIndex))
			{
				int commaIndex = templateSentence.indexOf(",", secondIndex + 1);
				String firstParam = templateSentence.substring(firstIndex, secondIndex);
				String secondParam = templateSentence.substring(secondIndex + 1, commaIndex);
				parameter1 = Integer.valueOf(firstParam);
	    		parameter2 = Integer.valueOf(secondParam);
			}
			else
			{
				// One-number form: the slice from the tag's underscore to the first comma after
				// the tag becomes the period.
				String paramsSubstr = templateSentence.substring(templateSentence.indexOf("_", moveIndex) + 1, templateSentence.indexOf(",", moveIndex)); 
				parameter1 = Integer.valueOf(paramsSubstr);
	    		// A missing shift is stored as 0 instead of keeping the previous shift.
	    		parameter2 = 0;
			}
    		
			this.setOnChartStatus(true);
			this.setTempOnChartStatus(true);			
		}
		
		// This block runs after the MOVE block, so when a sentence holds both tags the values read
		// here are the ones kept.
		int emaIndex = templateSentence.indexOf("EMA");
		if (emaIndex != -1)
		{
			int firstIndex = templateSentence.indexOf("_", emaIndex) + 1;
			int secondIndex = templateSentence.indexOf("_", firstIndex);
			// The same check applies here: in "EMA_20_3,_COLOR_HOLDER_" both numbers are read,
			// while "EMA_20,_COLOR_HOLDER_" falls to the branch below.
			if (secondIndex > -1 && secondIndex < templateSentence.indexOf(",", firstIndex))
			{
				int commaIndex = templateSentence.indexOf(",", secondIndex + 1);
				String firstParam = templateSentence.substring(firstIndex, secondIndex);
				String secondParam = templateSentence.substring(secondIndex + 1, commaIndex);
				parameter1 = Integer.valueOf(firstParam);
	    		parameter2 = Integer.valueOf(secondParam);
			}
			else
			{
				String paramsSubstr = templateSentence.substring(templateSentence.indexOf("_", emaIndex) + 1, templateSentence.indexOf(",", emaIndex)); 
				parameter1 = Integer.valueOf(paramsSubstr);
	    		// As with MOVE, a sentence with only a period resets the shift to 0.
	    		parameter2 = 0;
			}
    		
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
}
