/*
 * Holds one period for an indicator in its own area. It is written as PC_period and read back from
 * the text after the tag.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class PriceChange extends OneParamChartingIndicator {
	public PriceChange(int period) {
		parameter = period;		
	}

	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type21") 
				+ getParameterDisplayNamePart();
	}	
	
	@Override
	public String getTemplateSentence() {
		return ";append:@newIndicatorArea(" +
		"PC_" + parameter + ",_COLOR_HOLDER_);";
	}	

	@Override
	public void processString(String str) {
		// "PCB" belongs to PriceChangeBand
		if (str.indexOf("PCB") != -1) return;
		// The PCB guard has already returned for band strings. A match here, such as
		// "PC_5,_COLOR_HOLDER_", takes the text between the first underscore and the first comma
		// after the tag, 5, as the period.
		int arUp = str.indexOf("PC");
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
		return true;
	}	
}
