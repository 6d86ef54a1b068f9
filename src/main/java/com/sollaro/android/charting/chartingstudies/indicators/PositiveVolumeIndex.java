package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

/**
 * Parameterless indicator shown in its own area. getTemplateSentence emits only the PVI tag, and
 * any string containing PVI turns it on, setting both on-chart flags without parsing numbers.
 */
public class PositiveVolumeIndex extends NoParamsChartingIndicator {	
	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type20");
	}
	
	@Override
	public void processString(String str) {
		int pvi = str.indexOf("PVI");
		if (pvi != -1) {
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}	
	}
	
	@Override
	public String getTemplateSentence() {
		return ";append:@newIndicatorArea(" 
				+ "PVI"		
		+ ",_COLOR_HOLDER_);";
	}	

	@Override
	public boolean needsNewArea() {		
		return true;
	}
}
