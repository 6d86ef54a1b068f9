/*
 * Holds three integer periods for an indicator drawn on the price area, writes them into a script
 * sentence and reads them back from one. getTemplateSentence writes the tag ICHI followed by the
 * periods, joined with underscores and ended by a comma, and processString splits that same shape,
 * so the two must stay in step. After parsing, both on-chart flags are set. needsNewArea answers
 * false, so the lines share the main chart.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class IchimokuKinkoHyo extends ThreeParamsChartingIndicator {
	public IchimokuKinkoHyo(int period1, int period2, int period3) {
		parameter1 = period1;
		parameter2 = period2;
		parameter3 = period3;
	}
	
	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type15") 
				+ getParameterDisplayNamePart();
	}	
	
	@Override
	public String getTemplateSentence() {
		return ";data.append:@addIndicator("
		+ "ICHI_" + parameter1 + "_" + parameter2 + "_" + parameter3		
		+ ",_COLOR_HOLDER_);";
	}

	@Override
	public void processString(String str) {
		// Both the IKH and ICHI tags are accepted with the same layout. If a string held both, the
		// ICHI block below runs last and its values stand.
		int posIkh = str.indexOf("IKH");
		if (posIkh != -1) {
			String parameter1;
			String parameter2;
			String parameter3;
			// Trace "ICHI_9_26_52,_COLOR_HOLDER_": after the first underscore comes "9", which
			// ends at the next underscore, then "26" runs to the third underscore and "52" runs to
			// the comma. If a separator is missing, indexOf returns -1 and substring throws.
			// Non-digits make Integer.valueOf throw. Nothing here catches either.
			int openingBracket = str.indexOf("_", posIkh) + 1;
			int comma = str.indexOf("_", openingBracket);
			int openingBracket2 = comma + 1;
			int comma2 = str.indexOf("_", openingBracket2);
			int openingBracket3 = comma2 + 1;
			int closingBracket = str.indexOf(",", openingBracket3);
			
			parameter1 = str.substring(openingBracket, comma);
			parameter2 = str.substring(openingBracket2, comma2);
			parameter3 = str.substring(openingBracket3, closingBracket);
			this.parameter1 = Integer.valueOf(parameter1);
			this.parameter2 = Integer.valueOf(parameter2);
			this.parameter3 = Integer.valueOf(parameter3);
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}	
		
		int ichi = str.indexOf("ICHI");
		if (ichi != -1) {
			String parameter1;
			String parameter2;
			String parameter3;
			int openingBracket = str.indexOf("_", ichi) + 1;
			int comma = str.indexOf("_", openingBracket);
			int openingBracket2 = comma + 1;
			int comma2 = str.indexOf("_", openingBracket2);
			int openingBracket3 = comma2 + 1;
			int closingBracket = str.indexOf(",", openingBracket3);
			
			parameter1 = str.substring(openingBracket, comma);
			parameter2 = str.substring(openingBracket2, comma2);
			parameter3 = str.substring(openingBracket3, closingBracket);
			this.parameter1 = Integer.valueOf(parameter1);
			this.parameter2 = Integer.valueOf(parameter2);
			this.parameter3 = Integer.valueOf(parameter3);
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}	
	}
	
	@Override
	protected String getParameter1NameKey() {
		return "tt_period_1";
	}
	
	@Override
	protected String getParameter2NameKey() {
		return "tt_period_2";
	}
	
	@Override
	protected String getParameter3NameKey() {
		return "tt_period_3";
	}
	
	@Override
	public boolean isIchimokuKinkoHyo() {
        return true;
    }
	
	@Override
	public boolean needsNewArea() {		
		return false;
	}
}
