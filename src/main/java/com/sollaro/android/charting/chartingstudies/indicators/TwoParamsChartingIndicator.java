/*
 * Builds the editing form for an indicator with two integer parameters, and keeps the committed
 * values apart from pending edits until they are confirmed. The intended order of calls is
 * getEditingView to fill the form, collectParams to read the typed text into the temp fields, then
 * confirmTemporaryParams to copy valid temp values into parameter1 and parameter2 and save them as
 * defaults. The display-name suffix shows the pending pair while it is valid, and the committed
 * pair otherwise.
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

public abstract class TwoParamsChartingIndicator extends ChartingIndicator {
	protected int parameter1;
	protected int parameter2;
	protected EditText editText1;
	protected EditText editText2;
	/**
	 * A value of -1 means there is no usable pending edit; a pair counts as valid only when the
	 * first is above 0 and the second is 0 or more.
	 */
	protected int tempParameter1 = -1;
	protected int tempParameter2 = -1;

	protected abstract String getParameter1NameKey();

	protected abstract String getParameter2NameKey();	

	protected void saveParameters() {
		// Defaults are saved under the concrete subclass's simple name, so WeightedAverage stores
		// its values under "WeightedAverage.1" and "WeightedAverage.2".
		String indicatorTypeName = getClass().getSimpleName().replace(".class", "");
		String key1 = indicatorTypeName + ".1";
		String key2 = indicatorTypeName + ".2";
		IndicatorDefaultParametersUtil.saveIndicatorIntParameter(key1, parameter1);
		IndicatorDefaultParametersUtil.saveIndicatorIntParameter(key2, parameter2);
	}	

	@Override
	public View getEditingView() {

		// The layout and view ids are looked up by name at runtime through the shared static
		// context, which must be set before this is called.
		LayoutInflater inflater = (LayoutInflater) InteractiveChartingLayout.chartingLayoutContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) inflater.inflate(InteractiveChartingLayout.chartingLayoutContext.getResources().getIdentifier(
				"tt_two_params_indicator_edit", 
				"layout",
				InteractiveChartingLayout.chartingLayoutContext.getPackageName()), 
				null);

		TextView tv1 = (TextView) ll.findViewById(InteractiveChartingLayout.chartingLayoutContext.getResources().getIdentifier(
				"tt_textView1", 
				"id",
				InteractiveChartingLayout.chartingLayoutContext.getPackageName()));
		tv1.setText(ChartingUtil.getStringResourceByName(getParameter1NameKey()));
		
		editText1 = (EditText) ll.findViewById(InteractiveChartingLayout.chartingLayoutContext.getResources().getIdentifier(
				"tt_editText1", 
				"id",
				InteractiveChartingLayout.chartingLayoutContext.getPackageName()));
		
		
		TextView tv2 = (TextView) ll.findViewById(InteractiveChartingLayout.chartingLayoutContext.getResources().getIdentifier(
				"tt_textView2", 
				"id",
				InteractiveChartingLayout.chartingLayoutContext.getPackageName()));
		tv2.setText(ChartingUtil.getStringResourceByName(getParameter2NameKey()));

		editText2 = (EditText) ll.findViewById(InteractiveChartingLayout.chartingLayoutContext.getResources().getIdentifier(
				"tt_editText2", 
				"id",
				InteractiveChartingLayout.chartingLayoutContext.getPackageName()));		
		
		// A valid pending pair wins over the committed one, so a form that is reopened after
		// editing shows what was last typed.
		String term1 = String.valueOf(parameter1);
		String term2 = String.valueOf(parameter2);
		//set the latest modifications
		if (tempParameter1 > 0 && tempParameter2 >= 0) {
			term1 = String.valueOf(tempParameter1);
			term2 = String.valueOf(tempParameter2);
		}
	
		editText1.setText(String.valueOf(term1));
		editText2.setText(String.valueOf(term2));

		return ll;
	}


	@Override
	public void collectParams() {
		// Any failure, such as empty or non-numeric text or a form that was never built, resets
		// both values to -1, which makes the later confirm do nothing.
		try {
			tempParameter1 = new Integer(editText1.getText().toString());
			tempParameter2 = new Integer(editText2.getText().toString());
		} catch (Exception e) {
			tempParameter1 = -1;
			tempParameter2 = -1;
		}
	}

	/**
	 * The temp values are not cleared after they are copied, so the display suffix keeps showing
	 * them.
	 */
	@Override
	public void confirmTemporaryParams() {
		if (tempParameter1 > 0 && tempParameter2 >= 0) {
			parameter1 = tempParameter1;
			parameter2 = tempParameter2;
			saveParameters();
		}		
	}

	@Override
	public int getParamsCount() {
		return 2;
	}

	/**
	 * For example, a pending pair of 10 and 2 gives " (10,2)".
	 */
	@Override
	protected String getParameterDisplayNamePart() {
		String str="";

		if (tempParameter1 > 0 && tempParameter2 >= 0)
			str = " ("+tempParameter1+","+tempParameter2+")";
		else
			str = " ("+parameter1+","+parameter2+")";
		return str;
	}	

}
