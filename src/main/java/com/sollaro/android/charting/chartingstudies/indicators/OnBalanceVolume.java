/*
 * Parameterless indicator shown in its own area. getTemplateSentence emits only the OBV tag, and
 * any string containing OBV turns it on, setting both on-chart flags without parsing numbers.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class OnBalanceVolume extends NoParamsChartingIndicator {	
	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type19");
	}
	
	@Override
	public void processString(String str) {
		int obv = str.indexOf("OBV");
		if (obv != -1) {
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}	
	}
	
	@Override
	public String getTemplateSentence() {
		return ";append:@newIndicatorArea(" 
				+ "OBV"		
		+ ",_COLOR_HOLDER_);";
	}	

	@Override
	public boolean needsNewArea() {		
		return true;
	}
}
