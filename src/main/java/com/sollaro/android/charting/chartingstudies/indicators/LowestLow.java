/*
 * Keeps one period for a line drawn on the price area and round-trips it through a script sentence
 * of the form LL_period followed by a comma.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class LowestLow extends OneParamChartingIndicator {
	public LowestLow(int period) {
		parameter = period;		
	}

	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type16") 
				+ getParameterDisplayNamePart();
	}
	
	@Override
	public String getTemplateSentence() {
		return ";data.append:@addIndicator(" +
		"LL_" + parameter + ",_COLOR_HOLDER_);";
	}	

	@Override
	public void processString(String str) {
		// "BOLL" and "WILL" also contain "LL"
		if (str.indexOf("BOLL") != -1) return;
		if (str.indexOf("WILL") != -1) return;
		// For "LL_20,_COLOR_HOLDER_", the text between the first underscore after the tag and the
		// first comma after it, "20", becomes the period, and both on-chart flags are set.
		int arUp = str.indexOf("LL");
		if (arUp != -1) {
			String candlesBuilder = str.substring(
					str.indexOf("_", arUp) + 1, str.indexOf(",", arUp));
			parameter = Integer.valueOf(candlesBuilder);
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}			
	}

	@Override
	protected String getParameterNameKey() {
		return "indicator_settings_period";
	}	
	
	@Override
	public boolean needsNewArea() {		
		return false;
	}	
}
