/*
 * A fast stochastic with K and D periods in a separate indicator area. getTemplateSentence writes
 * FSTO_<k>_<d>, and processString reads both values back from an STOFAST or FSTO tag and marks the
 * indicator as shown.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class StochasticFast extends TwoParamsChartingIndicator {

	/**
	 * K goes to parameter1 and D to parameter2, the same order used in the template token.
	 */
	public StochasticFast(int k, int d) {
		parameter1 =  k;
		parameter2 =  d;
	}

	@Override
	public String getDisplayName() {

		return ChartingUtil.getStringResourceByName("indicator_type8") 
		+ getParameterDisplayNamePart();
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
	public boolean needsNewArea() {
		return true;
	}

	@Override
	public String getTemplateSentence() {		
		return ";append:@newIndicatorArea(FSTO_" + this.parameter1 + "_" + this.parameter2 + ",_COLOR_HOLDER_);";	}

	public void processString(String template){
		// Each tag is parsed the same way: two underscores and the following comma bound the
		// values, so "FSTO_14_3,_COLOR_HOLDER_" gives K 14 and D 3.
		int positionSTOFAST = template.indexOf("STOFAST");
		if(positionSTOFAST != -1) {
			int position_1 = template.indexOf("_", positionSTOFAST);
			int position_2 = template.indexOf("_", position_1 + 1);
			int position_3 = template.indexOf(",", position_2 + 1);
			String firstParam = template.substring(position_1 + 1, position_2);
			String secondParam = template.substring(position_2 + 1, position_3);
			parameter1 = Integer.valueOf(firstParam);
			parameter2 = Integer.valueOf(secondParam);
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}

		// A template holding both tags is read twice, and the FSTO values, parsed last, are the
		// ones kept.
		int positionFSTO = template.indexOf("FSTO");
		if(positionFSTO != -1) {
			int position_1 = template.indexOf("_", positionFSTO);
			int position_2 = template.indexOf("_", position_1 + 1);
			int position_3 = template.indexOf(",", position_2 + 1);
			String firstParam = template.substring(position_1 + 1, position_2);
			String secondParam = template.substring(position_2 + 1, position_3);
			parameter1 = Integer.valueOf(firstParam);
			parameter2 = Integer.valueOf(secondParam);
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}
	}
}
