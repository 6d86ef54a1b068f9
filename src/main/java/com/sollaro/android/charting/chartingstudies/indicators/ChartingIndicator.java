/*
 * Keeps an indicator's on-chart flag together with a pending copy of that flag.
 * setTempOnChartStatus records the pending value and marks the item as touched.
 * confirmTemporaryValues copies the pending value into onChart and calls confirmTemporaryParams
 * only if the item was touched, and resetTemporaryValues drops the pending value without applying
 * it. Subclasses supply the names, the template sentences and the parameter handling.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import android.view.View;

public abstract class ChartingIndicator
{
	public boolean onChart = false;
	public boolean tempOnChart = false;
	private boolean clickedNow = false;
	
	public abstract void collectParams();
	
	public abstract String getDisplayName();
	
	public abstract String getTemplateSentence();
	
	public abstract void processString(String templateSentence);
	
	public abstract boolean needsNewArea();
	
	public abstract void confirmTemporaryParams();
	
	public abstract View getEditingView();
	
	public abstract int getParamsCount();
	
	protected abstract String getParameterDisplayNamePart();
	
	public boolean isIchimokuKinkoHyo()
	{
		return false;
	}
	
	public void setOnChartStatus(boolean onChart)
	{
		this.onChart = onChart;
	}
	
	public boolean getOnChartStatus()
	{
		return onChart;
	}
	
	/**
	 * The item reads as checked while either flag is true, so a pending selection shows before it
	 * is confirmed.
	 */
	public boolean shouldListItemBeChecked()
	{
		return onChart || tempOnChart;
	}
	
	public void setTempOnChartStatus(boolean onChart)
	{
		tempOnChart = onChart;
		clickedNow = true;
	}
	
	public void confirmTemporaryValues()
	{
		if (clickedNow)
		{
			onChart = tempOnChart;
			confirmTemporaryParams();
		}
		
		// The touched mark is cleared on every call, so a second confirm without a new
		// setTempOnChartStatus changes nothing.
		clickedNow = false;
	}
	
	public void resetTemporaryValues()
	{
		tempOnChart = false;
		clickedNow = false;
	}
}
