/*
 * A simple moving average with a period and a shift, drawn over the price data.
 * getTemplateSentence writes an SMA_<period>_<shift> token, while processString accepts either a
 * plain MOV tag or an SMA tag and fills both parameters from it. When a template holds both tags,
 * the SMA block runs last and its values win.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class SimpleAverage extends TwoParamsChartingIndicator {

	public SimpleAverage(int firstParam, int secondParam) {
		this.parameter1 = firstParam;
		this.parameter2 = secondParam;
	}

	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type0") + this.getParameterDisplayNamePart();
	}

	@Override
	public String getTemplateSentence() {
		return ";data.append:@addIndicator(SMA_" + this.parameter1 + "_" + this.parameter2 + ",_COLOR_HOLDER_);";
	}

	public void processString(String template){
		// "MOV3" (triple average), "MOVR" (rolling), "MOVE" (exponential) and "MOVW" (weighted)
		// also contain "MOV" but belong to the other averages, so such templates are ignored here.
		if(template.indexOf("MOV3") != -1 || template.indexOf("MOVR") != -1 || template.indexOf("MOVE") != -1
				|| template.indexOf("MOVW") != -1){
			return;
		}

		int positionMOV = template.indexOf("MOV");
		if(positionMOV != -1){
			int positionFistUnderline = template.indexOf("_", positionMOV) + 1;
			int positionSecondUnderline = template.indexOf("_", positionFistUnderline);
			// The second underscore only counts if it comes before the comma. In
			// "MOV_20,_COLOR_HOLDER_" the next underscore lies after the comma, so the else branch
			// runs with period 20 and shift 0.
			if(positionSecondUnderline > -1 && positionSecondUnderline < template.indexOf(",", positionMOV)){
				int positionComma = template.indexOf(",", positionSecondUnderline + 1);
				String firsParam = template.substring(positionFistUnderline, positionSecondUnderline);
				String secondParam = template.substring(positionSecondUnderline + 1, positionComma);
				parameter1 = Integer.valueOf(firsParam);
				parameter2 = Integer.valueOf(secondParam);
			}
			else{
				// Single-value form: the period runs from the first underscore after the tag to
				// the comma.
				int positionComma = template.indexOf(",", positionMOV);
				String firsParam = template.substring(template.indexOf("_", positionMOV) + 1, positionComma);
				parameter1 = Integer.valueOf(firsParam);
				parameter2 = 0;
			}
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}

		// Same parse for the SMA tag, the format getTemplateSentence produces, e.g.
		// "SMA_20_3,_COLOR_HOLDER_" gives period 20 and shift 3.
		int positionSMA = template.indexOf("SMA");
		if(positionSMA != -1){
			int positionFistUnderline = template.indexOf("_", positionSMA) + 1;
			int positionSecondUnderline = template.indexOf("_", positionFistUnderline);
			if(positionSecondUnderline > -1 && positionSecondUnderline < template.indexOf(",", positionSMA)){
				// Here the comma is searched from the tag itself; the test above guarantees it is
				// the comma that ends the second value.
				int positionComma = template.indexOf(",", positionSMA);
				String firsParam = template.substring(positionFistUnderline, positionSecondUnderline);
				String secondParam = template.substring(positionSecondUnderline + 1, positionComma);
				parameter1 = Integer.valueOf(firsParam);
				parameter2 = Integer.valueOf(secondParam);
			}
			else{
				int positionComma = template.indexOf(",", positionMOV);
				String firsParam = template.substring(template.indexOf("_", positionMOV) + 1, positionComma);
				parameter1 = Integer.valueOf(firsParam);
				parameter2 = 0;
			}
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
		return "indicator_settings_period";
	}

	@Override
	protected String getParameter2NameKey() {
		return "indicator_settings_shift";
	}

}
