/*
 * Divides each value-type-3 bar by a simple average of that series over _parameter1 bars. This
 * gives one ratio per average.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

public class RSILevy extends SingleParamOneLineCurve {

    public RSILevy(Attributes attribs) throws AttributeException {
        super(attribs);
    }

    protected void calculate() throws IndicatorException {
        Vector values = _dataSet.getVectorForValueType(3);
        Vector moves = IndicatorUtil.calculateSimpleAverage(values, _parameter1);
        _values = new Vector(moves.size());
        for (int i = 0; i < moves.size(); i++) {
            double move = IndicatorUtil.getValueAt(moves, i);
            // Average i is paired with bar i + _parameter1 - 1. With a period of 5, the first
            // average divides bar 4.
            double value = IndicatorUtil.getValueAt(values, _parameter1 + i - 1);
            _values.addElement(new Double(value / move));
        }
    }
}
