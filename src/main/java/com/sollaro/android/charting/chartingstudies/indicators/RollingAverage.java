/*
 * A moving average with a period and a shift, added over the price data rather than in a new area.
 * getTemplateSentence emits MOVR_<period>_<shift>, and processString reads the same token back
 * into the two parameters and marks the indicator as shown.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class RollingAverage extends TwoParamsChartingIndicator {

	public RollingAverage(int firstParam, int secondParam) {
		this.parameter1 = firstParam;
		this.parameter2 = secondParam;
	}

	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type24") + getParameterDisplayNamePart();
	}

	@Override
	public String getTemplateSentence() {
		return ";data.append:@addIndicator(MOVR_" + this.parameter1 + "_" + this.parameter2 + ",_COLOR_HOLDER_);";
	}

	public void processString(String template){
		int positionMOV = template.indexOf("MOVR");
		if(positionMOV != -1){
			int positionFistUnderline = template.indexOf("_", positionMOV) + 1;
			int positionSecondUnderline = template.indexOf("_", positionFistUnderline);
			// A second underscore means both values are present, so "MOVR_20_5,..." yields period
			// 20 and shift 5.
			if(positionSecondUnderline > -1){
				int positionComma = template.indexOf(",", positionSecondUnderline + 1);
				String firsParam = template.substring(positionFistUnderline, positionSecondUnderline);
				String secondParam = template.substring(positionSecondUnderline + 1, positionComma);
				parameter1 = Integer.valueOf(firsParam);
				parameter2 = Integer.valueOf(secondParam);
			}
			else{
				// Without a second underscore only the period is read, and the shift is reset to
				// 0.
				int positionComma = template.indexOf(",", positionMOV);
				String firsParam = template.substring(template.indexOf("_", positionMOV) + 1, positionComma);
				parameter1 = Integer.valueOf(firsParam);
				parameter2 = 0;
			}
			// Sets both the confirmed and the temporary on-chart flags, so the parsed indicator
			// counts as shown in either state.
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}
	}

	@Override
	public boolean needsNewArea() {
		return false;
	}

	@Override
	protected String getParameter1NameKey() {
		return "indicator_settings_period";
	}

	@Override
	protected String getParameter2NameKey() {
		return "indicator_settings_shift";
	}

}
