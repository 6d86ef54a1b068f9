/*
 * A one-period standard deviation shown in its own indicator area. getTemplateSentence writes a
 * STDEV_<period> token, and processString reads the period back from either an SD or a STDEV tag
 * and marks the indicator as shown.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class StandardDeviation extends OneParamChartingIndicator {

	public StandardDeviation(int parameter) {
		this.parameter = parameter;
	}

	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type25") + getParameterDisplayNamePart();
	}

	@Override
	public String getTemplateSentence() {
		return ";append:@newIndicatorArea(STDEV_" + this.parameter + ",_COLOR_HOLDER_);";
	}

	public void processString(String template){
		// Both tags are checked in turn, and each match reparses the number between its first
		// underscore and its first comma. With "STDEV_20,..." only the second block matches,
		// giving 20.
		int positionSD = template.indexOf("SD");
		if(positionSD != -1){
			int positionUnderline = template.indexOf("_", positionSD);
			int positionComma = template.indexOf(",", positionSD);
			parameter = Integer.valueOf(template.substring(positionUnderline + 1, positionComma));
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}

		int posotionSTDEV = template.indexOf("STDEV");
		if(posotionSTDEV != -1) {
			int positionUnderline = template.indexOf("_", posotionSTDEV);
			int positionComma = template.indexOf(",", posotionSTDEV);
			parameter = Integer.valueOf(template.substring(positionUnderline + 1, positionComma));
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}
	}

	@Override
	public boolean needsNewArea() {
		return true;
	}

	@Override
	protected String getParameterNameKey() {
		return "indicator_settings_period";
	}

}
