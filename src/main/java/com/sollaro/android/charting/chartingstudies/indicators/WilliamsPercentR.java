/*
 * Describes the indicator with a period and upper and lower levels that is drawn in its own area.
 * It writes a WILL token and reads both WPERCR and WILL tokens back. It replaces the inherited
 * confirm rule, so that the two levels may be negative.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class WilliamsPercentR extends ThreeParamsChartingIndicator {

	public WilliamsPercentR(int parameter1, int parameter2, int parameter3) {
		this.parameter1= parameter1;
		this.parameter2 = parameter2;
		this.parameter3 = parameter3;
	}

	@Override
	public String getDisplayName() {
		String str = ChartingUtil.getStringResourceByName("indicator_type6");
		return str + getParameterDisplayNamePart();
	}	


	@Override
	public String getTemplateSentence() {		
		// Period 14 with levels -20 and -80 gives "WILL_14_-20_-80" followed by the colour
		// placeholder. The minus signs parse back correctly, because only underscores and the
		// comma act as separators.
		return ";append:@newIndicatorArea(WILL_"+this.parameter1+"_"+this.parameter2+"_"+this.parameter3+",_COLOR_HOLDER_);";
	}

	@Override
	public void confirmTemporaryParams() {
		// Pending values are committed and saved only when the period is above 0 and both levels
		// are below 0, for example 14, -20 and -80.
		if (tempParameter1 > 0 && tempParameter2 < 0 && tempParameter3 < 0) {	
			parameter1 = tempParameter1;
			parameter2 = tempParameter2;
			parameter3 = tempParameter3;
			saveParameters();
		}
	}	

	@Override
	public void processString(String value) {
		// The layout is the same as for the other three-parameter tokens: three integers separated
		// by underscores and ending at the first comma after them. Malformed text throws to the
		// caller.
		int begin = value.indexOf("WPERCR");

		if (begin != -1) {
			int period1Begin = value.indexOf("_", begin)+1;
			int period1End = value.indexOf("_", period1Begin);
			int period2Begin = period1End+1;
			int period2End = value.indexOf("_", period2Begin);
			int period3Begin = period2End+1;
			int period3End = value.indexOf(",", period3Begin);

			final String period1String = value.substring(period1Begin, period1End);
			final String period2String = value.substring(period2Begin,period2End);
			final String period3String = value.substring(period3Begin,period3End);
			final int period1 = Integer.valueOf(period1String);
			final int period2 = Integer.valueOf(period2String);
			final int period3 = Integer.valueOf(period3String);
			parameter1 = period1;
			parameter2 = period2;
			parameter3 = period3;
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}
		// This block runs after the WPERCR block, so when both tokens are present the WILL values
		// are the ones kept.
		begin = value.indexOf("WILL");

		if (begin != -1) {
			int period1Begin = value.indexOf("_", begin)+1;
			int period1End = value.indexOf("_", period1Begin);
			int period2Begin = period1End+1;
			int period2End = value.indexOf("_", period2Begin);
			int period3Begin = period2End+1;
			int period3End = value.indexOf(",", period3Begin);

			final String period1String = value.substring(period1Begin, period1End);
			final String period2String = value.substring(period2Begin,period2End);
			final String period3String = value.substring(period3Begin,period3End);
			final int period1 = Integer.valueOf(period1String);
			final int period2 = Integer.valueOf(period2String);
			final int period3 = Integer.valueOf(period3String);
			parameter1 = period1;
			parameter2 = period2;
			parameter3 = period3;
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
		return "indicator_settings_upper_level";
	}

	@Override
	protected String getParameter3NameKey() {
		return "indicator_settings_lower_level";
	}

	@Override
	public boolean needsNewArea() {
		return true;		
	}

}
