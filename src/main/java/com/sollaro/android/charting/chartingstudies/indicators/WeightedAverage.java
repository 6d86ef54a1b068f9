/*
 * Describes the overlay indicator with a period and a shift, which is added to the main data area
 * rather than a new one. It reads both the MOVW and the WMA token forms, and the shift falls back
 * to 0 when only a period is present.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class WeightedAverage extends TwoParamsChartingIndicator {
	
	public WeightedAverage(int parameter1, int parameter2) {
		this.parameter1 = parameter1;
		this.parameter2 = parameter2;
	}

	@Override
	public String getDisplayName() {
		String str = ChartingUtil.getStringResourceByName("indicator_type28");
		return str + getParameterDisplayNamePart();
	}	


	@Override
	public String getTemplateSentence() {
		// Period 10 and shift 2 give "WMA_10_2" followed by the colour placeholder.
		return ";data.append:@addIndicator(WMA_"+this.parameter1+"_"+this.parameter2+",_COLOR_HOLDER_);";			
	}
	
	@Override
	public void processString(String value) {
		int begin = value.indexOf("MOVW");

		if (begin != -1) {
			int openingBracket1 = value.indexOf("_", begin);
			int end1 = value.indexOf("_", openingBracket1+1);
			// If another underscore follows the first one before the comma, the text is read as
			// period_shift up to a comma. Otherwise only a period is read and the shift is set to 0.
			if (end1 > -1 && end1 < value.indexOf(",", begin)) {
				int closingBracket = value.indexOf(",", end1+1);
				String period1 = value.substring(openingBracket1+1, end1);
				String period2 = value.substring(end1+1, closingBracket);
				parameter1 = Integer.valueOf(period1);
				parameter2 = Integer.valueOf(period2);				
			} else {
				String s = value.substring(openingBracket1+1, value.indexOf(",", begin));
				Integer period = Integer.valueOf(s);
				parameter1 = period;
				parameter2 = 0;
			}
			
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}
		
		// This block runs even after the MOVW block, so when both tokens are present the WMA
		// values are the ones kept.
		begin = value.indexOf("WMA");

		if (begin != -1) {
			int openingBracket1 = value.indexOf("_", begin);
			int end1 = value.indexOf("_", openingBracket1+1);
			// In "WMA_10_2,_COLOR_HOLDER_", the underscores sit at indexes 3 and 6 and the comma
			// at 8, giving 10 and 2. In "WMA_10,_COLOR_HOLDER_", the next underscore lies past the
			// comma, so the period alone is read and the shift becomes 0.
			if (end1 > -1 && end1 < value.indexOf(",", begin)) {
				int closingBracket = value.indexOf(",", begin);
				String period1 = value.substring(openingBracket1+1, end1);
				String period2 = value.substring(end1+1, closingBracket);
				parameter1 = Integer.valueOf(period1);
				parameter2 = Integer.valueOf(period2);				
			} else {
				String s = value.substring(openingBracket1+1, value.indexOf(",", begin));
				Integer period = Integer.valueOf(s);
				parameter1 = period;
				parameter2 = 0;
			}
			
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}
	}

	@Override
	protected String getParameter1NameKey() {
		return "indicator_settings_period";
	}

	@Override
	protected String getParameter2NameKey() {
		return "indicator_settings_shift";
	}

	@Override
	public boolean needsNewArea() {
		return false;		
	}
}
