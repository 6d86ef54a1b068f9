/*
 * A slow stochastic with K, D and K-slowing periods, drawn in its own indicator area.
 * getTemplateSentence writes SSTO_<k>_<d>_<slowing>, and processString fills all three parameters
 * from an STOSLOW or SSTO token. The base class supplies the editing view, validation and saving,
 * using the three name keys below.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class StochasticSlow extends ThreeParamsChartingIndicator {

	/**
	 * The order K, D, slowing matches the order of the values in the template token.
	 */
	public StochasticSlow(int k, int d, int kSlowed) {
		parameter1 =  k;
		parameter2 =  d;
		parameter3 =  kSlowed;
	}

	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type7") 
		+ getParameterDisplayNamePart(); 
	}

	@Override
	public String getTemplateSentence() {		
		return ";append:@newIndicatorArea(SSTO_" + this.parameter1 + "_" + this.parameter2 + "_" + this.parameter3 + ",_COLOR_HOLDER_);";
	}

	public void processString(String template){
		int positionSTOSLOW = template.indexOf("STOSLOW");
		if(positionSTOSLOW != -1) {
			// Three underscores and the comma after the third bound the values, so
			// "SSTO_14_3_3,_COLOR_HOLDER_" gives 14, 3 and 3.
			int position_1 = template.indexOf("_", positionSTOSLOW);
			int position_2 = template.indexOf("_", position_1 + 1);
			int position_3 = template.indexOf("_", position_2 + 1);
			int position_4 = template.indexOf(",", position_3 + 1);
			String firstParam = template.substring(position_1 + 1, position_2);
			String secondParam = template.substring(position_2 + 1, position_3);
			String thirdParam = template.substring(position_3 + 1, position_4);
			
			parameter1 = Integer.valueOf(firstParam);
			parameter2 = Integer.valueOf(secondParam);
			parameter3 = Integer.valueOf(thirdParam);
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}
		
		// The SSTO block runs after the STOSLOW block, so if both tags appear its values overwrite
		// the earlier ones.
		int positionSSTO = template.indexOf("SSTO");
		if(positionSSTO != -1) {
			int position_1 = template.indexOf("_", positionSSTO);
			int position_2 = template.indexOf("_", position_1 + 1);
			int position_3 = template.indexOf("_", position_2 + 1);
			int position_4 = template.indexOf(",", position_3 + 1);
			String firstParam = template.substring(position_1 + 1, position_2);
			String secondParam = template.substring(position_2 + 1, position_3);
			String thirdParam = template.substring(position_3 + 1, position_4);
			
			parameter1 = Integer.valueOf(firstParam);
			parameter2 = Integer.valueOf(secondParam);
			parameter3 = Integer.valueOf(thirdParam);
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}
	}

	@Override
	protected String getParameter1NameKey() {
		return "indicator_settings_k_period";
	}

	@Override
	protected String getParameter2NameKey() {
		return "indicator_settings_d_period";
	}

	@Override
	protected String getParameter3NameKey() {
		return "indicator_settings_k_slowing_period";
	}

	/**
	 * Returns true, matching the newIndicatorArea command in the template.
	 */
	@Override
	public boolean needsNewArea() {
		return true;
	}
}
