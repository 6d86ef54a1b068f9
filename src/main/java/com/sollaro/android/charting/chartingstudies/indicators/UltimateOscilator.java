/*
 * Describes the indicator that is drawn in its own chart area and takes three period parameters.
 * It writes them into a template token and reads them back from that token.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class UltimateOscilator extends ThreeParamsChartingIndicator {
	
	public UltimateOscilator(int parameter1, int parameter2, int parameter3) {
		this.parameter1= parameter1;
		this.parameter2 = parameter2;
		this.parameter3 = parameter3;
	}

	@Override
	public String getDisplayName() {
		String str = ChartingUtil.getStringResourceByName("indicator_type39");
		return str + getParameterDisplayNamePart();
	}	


	@Override
	public String getTemplateSentence() {		
			// Periods of 7, 14 and 28 give the token "ULOSCI_7_14_28" followed by the colour
			// placeholder.
			return ";append:@newIndicatorArea(ULOSCI_"+this.parameter1+"_"+this.parameter2+"_"+this.parameter3+",_COLOR_HOLDER_);";		
	}
	
	@Override
	public void processString(String value) {
		// In "ULOSCI_7_14_28,", the first three periods sit between successive underscores and the
		// last one ends at the comma; each is parsed and then stored, and the indicator is marked
		// as shown.
		int begin = value.indexOf("ULOSCI");

		// The text after the marker must hold three integers joined by underscores and ending in a
		// comma, otherwise substring or parsing throws to the caller.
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
		return "tt_indicator_settings_period";
	}

	@Override
	protected String getParameter2NameKey() {
		return "tt_indicator_settings_period";
	}

	@Override
	protected String getParameter3NameKey() {
		return "tt_indicator_settings_period";
	}

	@Override
	public boolean needsNewArea() {
		return true;		
	}

}
