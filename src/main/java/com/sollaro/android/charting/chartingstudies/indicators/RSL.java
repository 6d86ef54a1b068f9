/*
 * Describes a one-period indicator drawn in its own indicator area. The constructor or
 * processString sets the period, getTemplateSentence writes it back as an RSL_<period> token, and
 * getDisplayName joins a resource string with the base class's parameter part.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class RSL extends OneParamChartingIndicator {

	public RSL(int period) {
		parameter = period;
	}

	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type34") + this.getParameterDisplayNamePart();
	}

	@Override
	public String getTemplateSentence() {
		return ";append:@newIndicatorArea(RSL_" + this.parameter + ",_COLOR_HOLDER_);";
	}

	public void processString(String template){
		// The period is the text between the first underscore and the first comma after the tag,
		// so "RSL_14,_COLOR_HOLDER_" gives 14.
		int positionRSL = template.indexOf("RSL");
		if(positionRSL != -1){
			int positionUnderline = template.indexOf("_", positionRSL);
			int positionComma = template.indexOf(",", positionRSL);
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
