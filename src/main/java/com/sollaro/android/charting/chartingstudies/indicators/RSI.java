/*
 * Holds a period and an upper and a lower level for an indicator in its own area. They are written
 * as RSI_period_upper_lower and parsed back in the same order, and the three name keys label the
 * settings in that order too.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class RSI extends ThreeParamsChartingIndicator {	
	public RSI(int parameter1, int parameter2, int parameter3) {
		this.parameter1 = parameter1;
		this.parameter2 = parameter2;
		this.parameter3 = parameter3;
	}

	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type5") 
				+ getParameterDisplayNamePart();
	}
	
	@Override
	public String getTemplateSentence() {
		return ";append:@newIndicatorArea(RSI_" + parameter1 + "_" 
		+ parameter2 + "_" + parameter3 + ",_COLOR_HOLDER_);";
	}	

	@Override
	public void processString(String str) {
		int posRsi = str.indexOf("RSI");
		if (posRsi != -1) {
			// For "RSI_14_70_30,_COLOR_HOLDER_" the fields are 14, 70 and 30: each starts after an
			// underscore, the first two end at the next underscore and the last ends at the comma.
			// Missing separators or non-digit text throw from substring or Integer.valueOf,
			// uncaught here.
			int openingBracket = str.indexOf("_", posRsi) + 1;
			int comma = str.indexOf("_", openingBracket);
			int openingBracket2 = comma + 1;
			int comma2 = str.indexOf("_", openingBracket2);
			int openingBracket3 = comma2 + 1;
			int closingBracket = str.indexOf(",", openingBracket3);
			
			String parameter1 = str.substring(openingBracket, comma);
			String parameter2 = str.substring(openingBracket2, comma2);
			String parameter3 = str.substring(openingBracket3, closingBracket);
			this.parameter1 = Integer.valueOf(parameter1);
			this.parameter2 = Integer.valueOf(parameter2);
			this.parameter3 = Integer.valueOf(parameter3);
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}		
	}
	
	@Override
	protected String getParameter1NameKey() {
		return "indicator_settings_period";
	}
		
	@Override
	protected String getParameter2NameKey() {
		return "indicator_settings_upper_level";
	}
	
	@Override
	protected String getParameter3NameKey() {
		return "indicator_settings_lower_level";
	}
	
	@Override
	public boolean needsNewArea() {		
		return true;
	}	
}
