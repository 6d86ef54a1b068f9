/*
 * Takes the simple average of value type 3 over _parameter1 bars, then shifts the result by
 * _parameter2 positions.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public class SimpleAverage extends DoubleParamOneLineCurve {

    SimpleAverage(Attributes attribs) throws AttributeException {
        super(attribs);
    }

    public void calculate() {
        _values = IndicatorUtil.calculateSimpleAverage(_dataSet.getVectorForValueType(3), _parameter1);
        _values = IndicatorUtil.shiftValues(_values, _parameter2);
    }
}
