/*
 * Three moving averages drawn over the price data. getTemplateSentence writes a TMA_<a>_<b>_<c>
 * token, and processString fills the three periods from either an MOV3 or a TMA tag and marks the
 * indicator as shown. The base class handles editing and saving.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class TripleMovAvg extends ThreeParamsChartingIndicator {

	public TripleMovAvg(int firstParam, int secondParam, int thirdParam) {
		this.parameter1 = firstParam;
		this.parameter2 = secondParam;
		this.parameter3 = thirdParam;
	}

	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type26") + this.getParameterDisplayNamePart();
	}

	@Override
	public String getTemplateSentence() {
		return ";data.append:@addIndicator(TMA_" + this.parameter1 + "_" + this.parameter2 + "_" + this.parameter3 + ",_COLOR_HOLDER_);";
	}

	public void processString(String template){
		int positionMOV3 = template.indexOf("MOV3");
		if(positionMOV3 != -1){
			// position_1 and position_3 already point one past their underscores, so the
			// substrings below use position_2 + 1 and position_3 - 1 for the middle value. For
			// example, "MOV3_5_10_20,_COLOR_HOLDER_" gives 5, 10 and 20.
			int position_1 = template.indexOf("_", positionMOV3) + 1;
			int position_2 = template.indexOf("_", position_1);
			int position_3 = template.indexOf("_", position_2 + 1) + 1;
			int position_4 = template.indexOf(",", position_3);

			String firstParam = template.substring(position_1, position_2);
			String secondParam = template.substring(position_2 + 1, position_3 - 1);
			String thirdParam = template.substring(position_3, position_4);
			parameter1 = Integer.valueOf(firstParam);
			parameter2 = Integer.valueOf(secondParam);
			parameter3 = Integer.valueOf(thirdParam);
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}

		// The TMA tag is parsed the same way and, because it runs second, overwrites values taken
		// from an MOV3 tag in the same template.
		int positionTMA = template.indexOf("TMA");
		if(positionTMA != -1){
			int position_1 = template.indexOf("_", positionTMA) + 1;
			int position_2 = template.indexOf("_", position_1);
			int position_3 = template.indexOf("_", position_2 + 1) + 1;
			int position_4 = template.indexOf(",", position_3);

			String firstParam = template.substring(position_1, position_2);
			String secondParam = template.substring(position_2 + 1, position_3 - 1);
			String thirdParam = template.substring(position_3, position_4);
			parameter1 = Integer.valueOf(firstParam);
			parameter2 = Integer.valueOf(secondParam);
			parameter3 = Integer.valueOf(thirdParam);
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
		return "indicator_settings_mov1";
	}

	@Override
	protected String getParameter2NameKey() {
		return "indicator_settings_mov2";
	}

	@Override
	protected String getParameter3NameKey() {
		return "indicator_settings_mov3";
	}

}
