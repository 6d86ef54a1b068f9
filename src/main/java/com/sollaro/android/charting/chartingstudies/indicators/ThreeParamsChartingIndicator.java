/*
 * Base for indicators with three integer settings, holding confirmed values, pending edits and the
 * edit fields. getEditingView builds the form, filling it from the pending values when they are
 * set and from the confirmed ones otherwise. collectParams then reads the fields into the pending
 * values, and confirmTemporaryParams copies them over and saves them when all are positive.
 * getParameterDisplayNamePart shows whichever set is current. getEditingView must run before
 * collectParams, because it assigns the EditText fields that collectParams reads.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;
import com.sollaro.android.charting.chartingstudies.IndicatorDefaultParametersUtil;
import com.sollaro.android.charting.interactivelandscapechart.InteractiveChartingLayout;

public abstract class ThreeParamsChartingIndicator extends ChartingIndicator {
	
	protected EditText editText1;
	protected EditText editText2;
	protected EditText editText3;
	/**
	 * -1 marks that there is no pending edit; the display and editing code only use the pending
	 * values when this is positive.
	 */
	protected int tempParameter1 = -1;
	protected int tempParameter2 = 0;
	protected int tempParameter3 = 0;
	protected int parameter1;
	protected int parameter2;
	protected int parameter3;
	
	protected abstract String getParameter1NameKey();
	protected abstract String getParameter2NameKey();
	protected abstract String getParameter3NameKey();
	
	public int getParamsCount(){
		return 3;
	}
	
	protected void saveParameters() {
		// Keys are the simple class name plus a suffix per parameter, e.g. "StochasticSlow.1",
		// "StochasticSlow.2" and "StochasticSlow.3".
		String className = this.getClass().getSimpleName().replace(".class", "");
	
		IndicatorDefaultParametersUtil.saveIndicatorIntParameter(className + ".1", parameter1);
		IndicatorDefaultParametersUtil.saveIndicatorIntParameter(className + ".2", parameter2);
		IndicatorDefaultParametersUtil.saveIndicatorIntParameter(className + ".3", parameter3);
	}

	public View getEditingView()
	{
		// The inflater, layout and view ids are looked up by resource name through the shared
		// InteractiveChartingLayout.chartingLayoutContext, which must be set before this runs.
		LayoutInflater inflater = (LayoutInflater) InteractiveChartingLayout.chartingLayoutContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		LinearLayout layout = (LinearLayout) inflater.inflate(InteractiveChartingLayout.chartingLayoutContext.getResources().getIdentifier("tt_three_params_indicator_edit", "layout", InteractiveChartingLayout.chartingLayoutContext.getPackageName()), null);
		
		TextView textView1 = (TextView) layout.findViewById(InteractiveChartingLayout.chartingLayoutContext.getResources().getIdentifier("tt_textView1", "id", InteractiveChartingLayout.chartingLayoutContext.getPackageName()));
		textView1.setText(ChartingUtil.getStringResourceByName(getParameter1NameKey()));

		editText1 = (EditText) layout.findViewById(InteractiveChartingLayout.chartingLayoutContext.getResources().getIdentifier("tt_editText1", "id", InteractiveChartingLayout.chartingLayoutContext.getPackageName()));
		
		TextView textView2 = (TextView) layout.findViewById(InteractiveChartingLayout.chartingLayoutContext.getResources().getIdentifier("tt_textView2", "id", InteractiveChartingLayout.chartingLayoutContext.getPackageName()));
		textView2.setText(ChartingUtil.getStringResourceByName(getParameter2NameKey()));
		
		editText2 = (EditText) layout.findViewById(InteractiveChartingLayout.chartingLayoutContext.getResources().getIdentifier("tt_editText2", "id", InteractiveChartingLayout.chartingLayoutContext.getPackageName()));
		
		TextView textView3 = (TextView) layout.findViewById(InteractiveChartingLayout.chartingLayoutContext.getResources().getIdentifier("tt_textView3", "id", InteractiveChartingLayout.chartingLayoutContext.getPackageName()));
		textView3.setText(ChartingUtil.getStringResourceByName(getParameter3NameKey()));
		
		editText3 = (EditText) layout.findViewById(InteractiveChartingLayout.chartingLayoutContext.getResources().getIdentifier("tt_editText3", "id", InteractiveChartingLayout.chartingLayoutContext.getPackageName()));
		
		String firstParamText = String.valueOf(parameter1);
		String secondParamText = String.valueOf(parameter2);
		String thirdParamText = String.valueOf(parameter3);
		// Pending values replace the confirmed ones only when the first is positive and the others
		// non-zero. After a failed parse, with all three at -1, the form therefore shows the
		// confirmed values.
		if (tempParameter1 > 0 && tempParameter2 != 0 && tempParameter3 != 0) {
			firstParamText = String.valueOf(tempParameter1);
			secondParamText = String.valueOf(tempParameter2);
			thirdParamText = String.valueOf(tempParameter3);
		}		
		editText1.setText(String.valueOf(firstParamText));
		editText2.setText(String.valueOf(secondParamText));
		editText3.setText(String.valueOf(thirdParamText));

		return layout;
	}
	
	public void collectParams()
	{
		try
		{
			// Parses all three fields; empty or non-numeric text throws and lands in the catch.
			tempParameter1 = new Integer(editText1.getText().toString());
			tempParameter2 = new Integer(editText2.getText().toString());
			tempParameter3 = new Integer(editText3.getText().toString());
		}
		catch (Exception e)
		{
			// Any failure resets all three pending values to -1, so confirmTemporaryParams keeps
			// the confirmed ones and nothing is saved.
			tempParameter1 = -1;
			tempParameter2 = -1;
			tempParameter3 = -1;
		}
	}
	
	@Override
	public void confirmTemporaryParams() {
		// All three must be positive; for example, pending values 14, 3, 0 leave the confirmed
		// values and saved defaults unchanged.
		if (tempParameter1 > 0 && tempParameter2 > 0 && tempParameter3 > 0) {
			parameter1 = tempParameter1;
			parameter2 = tempParameter2;
			parameter3 = tempParameter3;
			saveParameters();
		}
	}
	
	@Override
	protected String getParameterDisplayNamePart() {
		String parameterDisplayNamePart;
		// Uses the same test as getEditingView, so the name matches the form, e.g. " (14,3,3)"
		// built from pending values before they are confirmed.
		if (tempParameter1 > 0 && tempParameter2 != 0 && tempParameter3 != 0) {
			parameterDisplayNamePart = " (" + tempParameter1 + "," + tempParameter2 + "," + tempParameter3 + ")";
		} else {			
			parameterDisplayNamePart = " (" + parameter1 + "," + parameter2 + "," + parameter3 + ")";
		}
		return parameterDisplayNamePart;
	}	

}
