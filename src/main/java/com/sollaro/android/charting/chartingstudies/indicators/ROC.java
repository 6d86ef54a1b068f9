/*
 * Holds one period for an indicator in its own area. The sentence is written with the tag PROC,
 * while reading checks for both ROC and PROC.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class ROC extends OneParamChartingIndicator {
	public ROC(int period) {
		parameter = period;		
	}

	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type23") 
				+ getParameterDisplayNamePart();
	}

	@Override
	public String getTemplateSentence() {
		return ";append:@newIndicatorArea(" +
		"PROC_" + parameter + ",_COLOR_HOLDER_);";
	}	

	@Override
	public void processString(String str) {
		// "PROC_12," also contains ROC, so both blocks run on it; each finds the same underscore
		// and comma, so both store 12. A string with only ROC is read by this first block alone.
		int arUp = str.indexOf("ROC");
		if (arUp != -1) {
			String candlesBuilder = str.substring(
					str.indexOf("_", arUp) + 1, str.indexOf(",", arUp));
			parameter = Integer.valueOf(candlesBuilder);
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}
		int arl = str.indexOf("PROC");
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
