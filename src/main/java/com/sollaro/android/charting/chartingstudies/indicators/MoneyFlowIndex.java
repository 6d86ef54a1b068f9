/*
 * Holds one period for an indicator in its own area. The sentence is written with the tag CHAIMF,
 * while reading accepts either MFI or CHAIMF.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class MoneyFlowIndex extends OneParamChartingIndicator {
	public MoneyFlowIndex(int period) {
		parameter = period;		
	}

	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type17") 
				+ getParameterDisplayNamePart();
	}
	
	@Override
	public String getTemplateSentence() {
		return ";append:@newIndicatorArea(" +
		"CHAIMF_" + parameter + ",_COLOR_HOLDER_);";
	}	

	@Override
	public void processString(String str) {
		// Both tags share the layout of tag, underscore, period and comma, so "CHAIMF_14," gives
		// 14. When a string contains both tags, the CHAIMF block runs second and its value is
		// kept.
		int arUp = str.indexOf("MFI");
		if (arUp != -1) {
			String candlesBuilder = str.substring(
					str.indexOf("_", arUp) + 1, str.indexOf(",", arUp));
			parameter = Integer.valueOf(candlesBuilder);
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}
		int arl = str.indexOf("CHAIMF");
		if (arl != -1) {
			String candlesBuilder = str.substring(
					str.indexOf("_", arl) + 1, str.indexOf(",", arl));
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
		return true;
	}	
}
