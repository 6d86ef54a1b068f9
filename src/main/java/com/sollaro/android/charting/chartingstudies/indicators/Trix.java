/*
 * A one-period TRIX indicator in its own indicator area. getTemplateSentence writes TRIX_<period>,
 * and processString reads the period back and marks the indicator as shown.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class Trix extends OneParamChartingIndicator {
	
	public Trix(int parameter) {
		this.parameter = parameter;
	}

	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type30") + this.getParameterDisplayNamePart();
	}

	@Override
	public String getTemplateSentence() {
		return ";append:@newIndicatorArea(TRIX_" + this.parameter + ",_COLOR_HOLDER_);";
	}
	
	public void processString(String template){
		int positionTRIX = template.indexOf("TRIX");
		if(positionTRIX != -1){
			// The period lies between the first underscore and the first comma after the tag, so
			// "TRIX_15,_COLOR_HOLDER_" gives 15.
			int positionUnderline = template.indexOf("_", positionTRIX);
			int positionComma = template.indexOf(",", positionTRIX);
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
