/*
 * Holds one period for a band drawn on the price area. The template writes PCB_period and
 * processString parses it back.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class PriceChangeBand extends OneParamChartingIndicator {
	public PriceChangeBand(int period) {
		parameter = period;		
	}

	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type22") 
				+ getParameterDisplayNamePart();
	}	
	
	@Override
	public String getTemplateSentence() {
		return ";data.append:@addIndicator(" +
		"PCB_" + parameter + ",_COLOR_HOLDER_);";
	}	

	@Override
	public void processString(String str) {
		int arUp = str.indexOf("PCB");
		if (arUp != -1) {
			// For "PCB_20," the substring from after the underscore to the comma gives 20, and a
			// missing comma makes substring throw. PriceChange skips any string with this tag.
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
