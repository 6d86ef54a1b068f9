/*
 * Takes the rolling average of value type 3 over _parameter1 bars, then shifts the resulting
 * series by _parameter2 positions using shiftValues.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public class RollingAverage extends DoubleParamOneLineCurve {

    RollingAverage(Attributes attribs) throws AttributeException {
        super(attribs);
    }

    public void calculate() throws IndicatorException {
        _values = IndicatorUtil.calculateRollingAverage(_dataSet.getVectorForValueType(3), _parameter1);
        // Shifting applies to the averaged series, so the averaging must come first.
        _values = IndicatorUtil.shiftValues(_values, _parameter2);
    }
}
