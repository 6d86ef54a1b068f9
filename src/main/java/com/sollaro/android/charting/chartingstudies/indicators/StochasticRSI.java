/*
 * A one-period stochastic RSI in its own indicator area. getTemplateSentence writes
 * STRSI_<period>, and processString reads the period back from that token and marks the indicator
 * as shown.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class StochasticRSI extends OneParamChartingIndicator {

	public StochasticRSI(int firstParam) {
		this.parameter = firstParam;
	}

	@Override
	public String getDisplayName() {
		return  ChartingUtil.getStringResourceByName("indicator_type38") + getParameterDisplayNamePart();
	}

	@Override
	public String getTemplateSentence() {
		return ";append:@newIndicatorArea(STRSI_" + this.parameter + ",_COLOR_HOLDER_);";
	}

	public void processString(String template){
		int positionStrSI = template.indexOf("STRSI");
		if(positionStrSI != -1){
			// The period is the text between the first underscore and the first comma after the
			// tag, so "STRSI_14,_COLOR_HOLDER_" gives 14.
			int positionUnderline = template.indexOf("_", positionStrSI);
			int positionComma = template.indexOf(",", positionStrSI);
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
