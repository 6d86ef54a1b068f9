/*
 * Base for indicators without settings: there is no editing view (null), parameter checks always
 * pass, collecting and confirming do nothing, the count is zero and display names get no suffix.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import android.view.View;

public abstract class NoParamsChartingIndicator extends ChartingIndicator {

	@Override
	public View getEditingView() {
		return null;
	}

	public boolean checkParameters() {
		return true;
	}

	@Override
	public void collectParams() {}

	@Override
	public void confirmTemporaryParams() {}

	@Override
	public int getParamsCount() {
		return 0;
	}

	@Override
	protected String getParameterDisplayNamePart() {
		return "";
	}

}
