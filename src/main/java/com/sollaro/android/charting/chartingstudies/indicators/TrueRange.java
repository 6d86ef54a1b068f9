/*
 * A true range indicator with no parameters, shown in its own indicator area and written as a bare
 * TRUER token.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;

public class TrueRange extends NoParamsChartingIndicator {

	public TrueRange() {
	}

	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type33");
	}

	public void processString(String template)
	{
		// There are no values to read, so finding the tag only sets both on-chart flags.
		int positionTRUER = template.indexOf("TRUER");
		if(positionTRUER != -1)
		{
			this.setOnChartStatus(true);
			setTempOnChartStatus(true);
		}

	}

	@Override
	public String getTemplateSentence() 
	{
		return ";append:@newIndicatorArea(TRUER,_COLOR_HOLDER_);";
	}

	@Override
	public boolean needsNewArea() {
		return true;
	}
}
