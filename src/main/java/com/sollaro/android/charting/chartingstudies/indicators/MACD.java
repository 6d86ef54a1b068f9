/*
 * Keeps two moving-average periods and a trigger period, writes them into a sentence that opens a
 * new indicator area, and parses the same MACD_a_b_c form back. needsNewArea answers true,
 * matching the newIndicatorArea command in the template.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class MACD extends ThreeParamsChartingIndicator {
	public MACD(int period1, int period2, int period3) {
		parameter1 = period1;
		parameter2 = period2;
		parameter3 = period3;
	}
	
	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type3") 
				+ getParameterDisplayNamePart();
	}
	
	@Override
	public String getTemplateSentence() {
		return ";append:@newIndicatorArea(" 
		+ "MACD_" + parameter1 + "_" + parameter2 + "_" + parameter3
		+ ",_COLOR_HOLDER_);";
	}	

	@Override
	public void processString(String str) {
		int posUpper = str.indexOf("MACD");
		if (posUpper != -1) {
			// For "MACD_12_26_9,_COLOR_HOLDER_" the pieces are "12", "26" and "9", and their order
			// must match getTemplateSentence. An absent separator makes substring throw and
			// non-digit text makes Integer.valueOf throw, with no catch here.
			int openingBracket = str.indexOf("_", posUpper) + 1;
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
		return "indicator_settings_mov1";
	}

	@Override
	protected String getParameter2NameKey() {
		return "indicator_settings_mov2";
	}

	@Override
	protected String getParameter3NameKey() {
		return "indicator_settings_trigger";
	}	
	
	@Override
	public boolean needsNewArea() {		
		return true;
	}	
}
