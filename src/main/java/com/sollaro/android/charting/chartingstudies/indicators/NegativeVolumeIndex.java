/*
 * Parameterless indicator shown in its own area. The sentence carries only the NVI tag, and
 * reading a string just checks for that tag and sets both on-chart flags, since there is no number
 * to parse.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class NegativeVolumeIndex extends NoParamsChartingIndicator {
	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type18");
	}
	
	@Override
	public void processString(String str) {
		int pvi = str.indexOf("NVI");
		if (pvi != -1) {
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}	
	}
	
	@Override
	public String getTemplateSentence() {
		return ";append:@newIndicatorArea(" 
				+ "NVI"		
		+ ",_COLOR_HOLDER_);";
	}	

	@Override
	public boolean needsNewArea() {		
		return true;
	}
}
