/*
 * Describes the single-period indicator that is drawn in its own area. Its template token is VOLA_
 * followed by the period.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class Volatility extends OneParamChartingIndicator {
	
	public Volatility(int parameter) {
		this.parameter = parameter;
	}

	@Override
	public String getDisplayName() {
		String str = ChartingUtil.getStringResourceByName("indicator_type27");
		return str + getParameterDisplayNamePart();
	}	


	@Override
	public String getTemplateSentence() {		
		// A period of 20 gives "VOLA_20" followed by the colour placeholder.
		return ";append:@newIndicatorArea(VOLA_"+this.parameter+",_COLOR_HOLDER_);";
	}
	

	@Override
	public void processString(String value) {
		// "VOL" also matches the start of "VOLA", so the first branch already handles saved VOLA
		// tokens. In "VOLA_20,", the underscore is at index 4 and the comma at index 7, which
		// yields "20".
		int begin = value.indexOf("VOL");

		if (begin != -1) {
			int openingBracket = value.indexOf("_", begin);
			int closingBracket = value.indexOf(",", begin);

			String s = value.substring(openingBracket+1, closingBracket);
			Integer period = Integer.valueOf(s);
			parameter = period;
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		} else {
			begin = value.indexOf("VOLA");
			if (begin != -1) {
				int openingBracket = value.indexOf("_", begin);
				int closingBracket = value.indexOf(",", begin);

				String s = value.substring(openingBracket+1, closingBracket);
				Integer period = Integer.valueOf(s);
				parameter = period;
				setOnChartStatus(true);
				setTempOnChartStatus(true);
			}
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
