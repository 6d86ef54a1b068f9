/*
 * Holds two float factors for a line on the price area, plus pending copies. collectParams fills
 * the pending copies from two edit fields, and confirmTemporaryParams commits and saves them only
 * when both are positive. getTemplateSentence writes PSAR_a_b and processString reads it back with
 * Float.valueOf.
 */
package com.sollaro.android.charting.chartingstudies.indicators;

import com.sollaro.android.charting.chartengine.util.ChartingUtil;
import com.sollaro.android.charting.chartingstudies.IndicatorDefaultParametersUtil;

public class ParabolicSAR extends TwoParamsChartingIndicator {
	protected float parameter1;
	protected float parameter2;
	protected float tempParameter1 = -1;
	protected float tempParameter2 = -1;
	
	public ParabolicSAR(float parameter1, float parameter2) {
		this.parameter1 = parameter1;
		this.parameter2 = parameter2;
	}

	@Override
	public String getDisplayName() {
		return ChartingUtil.getStringResourceByName("indicator_type31") 
				+ getParameterDisplayNamePart();
	}
	
	@Override
	public String getTemplateSentence() {
		return ";data.append:@addIndicator("
		+ "PSAR_" + parameter1 + "_" + parameter2
		+ ",_COLOR_HOLDER_);";
	}	
	
	@Override
	protected void saveParameters() {
	    // Each factor is stored under its own fixed key, ParabolicSAR.1 and ParabolicSAR.2, rather
	    // than under a single class-name key.
	    IndicatorDefaultParametersUtil.saveIndicatorFloatParameter("ParabolicSAR.1", parameter1);
	    IndicatorDefaultParametersUtil.saveIndicatorFloatParameter("ParabolicSAR.2", parameter2);
	}

	@Override
	public void processString(String str) {
		int posUpper = str.indexOf("PSAR");
		if (posUpper != -1) {
			// A float's string form has a dot but no underscore. So for
			// "PSAR_0.02_0.2,_COLOR_HOLDER_" the first field runs to the second underscore and the
			// second runs to the comma, giving 0.02 and 0.2.
			int openingBracket = str.indexOf("_", posUpper) + 1;
			int comma = str.indexOf("_", openingBracket);
			int openingBracket2 = comma + 1;
			int closingBracket = str.indexOf(",", openingBracket2);
			String parameter1 = str.substring(openingBracket, comma);
			String parameter2 = str.substring(openingBracket2, closingBracket);

			this.parameter1 = Float.valueOf(parameter1);
			this.parameter2 = Float.valueOf(parameter2);
			setOnChartStatus(true);
			setTempOnChartStatus(true);
		}
	}

	@Override
	public void collectParams() {
		try {
            tempParameter1 = new Float(editText1.getText().toString());
            tempParameter2 = new Float(editText2.getText().toString());
        } catch(Exception e) {
                 tempParameter1 = -1;
                 tempParameter2 = -1;
        }
	}

	@Override
	public void confirmTemporaryParams() {
		if (tempParameter1 > 0 && tempParameter2 > 0) {
            parameter1 = tempParameter1;
            parameter2 = tempParameter2;
            saveParameters();
    	}
	}	

	@Override
	protected String getParameterDisplayNamePart() {
		// Pending values show only when both are positive, the same test confirmTemporaryParams
		// uses before committing.
		if (tempParameter1 > 0 && tempParameter2 > 0) {
			return " (" + tempParameter1 + "," + tempParameter2 + ")";
		} else {
			return " (" + parameter1 + "," + parameter2 + ")";
		}
	}
	
	@Override
	protected String getParameter1NameKey() {
        return "tt_acceleration_factor";
    }

    @Override
    protected String getParameter2NameKey() {
       return "acceleration";
    }

	@Override
	public boolean needsNewArea() {
		return false;
	}
}
