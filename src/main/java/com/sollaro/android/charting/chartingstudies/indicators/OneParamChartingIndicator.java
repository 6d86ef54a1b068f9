/*
 * Base for indicators with one integer setting, holding a committed value and a pending one.
 * getEditingView builds the form, collectParams reads the form into tempParameter, and
 * confirmTemporaryParams copies a positive pending value into parameter and saves it as the
 * default. The display name shows the pending value while one is set, and -1 in tempParameter
 * means nothing is pending.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;
import com.sollaro.android.charting.chartingstudies.IndicatorDefaultParametersUtil;
import com.sollaro.android.charting.interactivelandscapechart.InteractiveChartingLayout;

abstract public class OneParamChartingIndicator extends ChartingIndicator {
	protected int parameter;
	protected int tempParameter = -1;
	protected EditText editText;	
	
	protected void saveParameter() {		
	    // The key is the runtime class's simple name, so each subclass stores its default under
	    // its own name, for example Momentum.
	    String indicatorName = getClass().getSimpleName().replace(".class", "");
	    IndicatorDefaultParametersUtil.saveIndicatorIntParameter(indicatorName, parameter);
	}
	
	@Override
	public View getEditingView() {
        LinearLayout layout = (LinearLayout) ((LayoutInflater)InteractiveChartingLayout.chartingLayoutContext.getSystemService("layout_inflater")).inflate(InteractiveChartingLayout.chartingLayoutContext.getResources().getIdentifier("tt_one_params_indicator_edit", "layout", InteractiveChartingLayout.chartingLayoutContext.getPackageName()), null);
        ((TextView)layout.findViewById(InteractiveChartingLayout.chartingLayoutContext.getResources().getIdentifier("tt_textView", "id", InteractiveChartingLayout.chartingLayoutContext.getPackageName()))).setText(ChartingUtil.getStringResourceByName(getParameterNameKey()));
        editText = (EditText) layout.findViewById(InteractiveChartingLayout.chartingLayoutContext.getResources().getIdentifier("tt_editText", "id",  InteractiveChartingLayout.chartingLayoutContext.getPackageName()));
        String str = String.valueOf(this.parameter);
        // A positive pending value wins, so reopening the form after an unconfirmed edit shows
        // that edit rather than the committed period.
        if (tempParameter > 0) {
            str = String.valueOf(this.tempParameter);
        }
        this.editText.setText(String.valueOf(str));
        return layout;
	}	

	@Override
	public void collectParams() {
		try {			
			tempParameter = new Integer(editText.getText().toString());
			// Zero, and any value refused by evaluateTempParams, falls back to -1.
			// evaluateTempParams accepts everything here and can be overridden to reject values.
			if (tempParameter == 0) tempParameter = -1;
			if (!evaluateTempParams()) tempParameter = -1;
	    } catch(Exception e) {
	               tempParameter = -1;
	    }
	}

	@Override
	public void confirmTemporaryParams() {
		if (tempParameter > 0) {
			parameter = tempParameter;
			saveParameter();
		}
	}

	@Override
	protected String getParameterDisplayNamePart() {
		if (tempParameter == -1) {			
			return " (" + parameter + ")";
		} else {			
			return " (" + tempParameter + ")";
		}
	}	
	
	protected boolean evaluateTempParams() {
		return true;
	}
	
	protected abstract String getParameterNameKey();
	
	@Override
	public int getParamsCount() {
		return 1;
	}
}
