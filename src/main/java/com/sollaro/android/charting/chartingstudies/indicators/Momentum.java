/*
 * Holds one period for an indicator shown in its own area. The template writes MOM_period and
 * processString reads the number back.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class Momentum extends OneParamChartingIndicator {
	public Momentum(int period) {
		parameter = period;		
	}

	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type9") 
				+ getParameterDisplayNamePart();
	}
	
	@Override
	public String getTemplateSentence() {
		return ";append:@newIndicatorArea(" +
		"MOM_" + parameter + ",_COLOR_HOLDER_);";
	}	

	@Override
	public void processString(String str) {
		int arUp = str.indexOf("MOM");
		if (arUp != -1) {
			// The period is the text from the first underscore after MOM up to the next comma, so
			// "MOM_10,_COLOR_HOLDER_" yields 10. If no comma follows, substring throws.
			String candlesBuilder = str.substring(
					str.indexOf("_", arUp) + 1, str.indexOf(",", arUp));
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
