/*
 * Describes a parameterless indicator in its own area; reading it back only needs to detect its
 * WAD token.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class WilliamsAccDist extends NoParamsChartingIndicator {

	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type29");
	}

	@Override
	public String getTemplateSentence() {
		return ";append:@newIndicatorArea(WAD,_COLOR_HOLDER_);";
	}
	
	@Override
	public void processString(String value) {

		// There is nothing to parse, so finding the token anywhere just marks the indicator as
		// shown.
		int begin = value.indexOf("WAD");
		if (begin != -1) {
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}
		
	}

	@Override
	public boolean needsNewArea() {
		return true;
	}
}
