package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

// The standard deviation is the square root of the mean of the squares of deviations from the arithmetic mean.
public class StandardDeviation extends SingleParamOneLineCurve {

    StandardDeviation(Attributes attribs) throws AttributeException {
        super(attribs);
    }

    /**
     * Each window's own average is passed in with index i, so deviations are measured from that
     * window's mean rather than a global one. There is one result per average.
     */
    public void calculate() throws IndicatorException {
        Vector values = _dataSet.getVectorForValueType(3);
        Vector average = IndicatorUtil.calculateSimpleAverage(values, _parameter1);
        _values = new Vector(average.size());
        for (int i = 0; i < average.size(); i++) {
            double epsilon = IndicatorUtil.getValueAt(average, i);
            _values.addElement(new Double(IndicatorUtil.getStdDevAt(epsilon, values, i, _parameter1)));
        }
    }
}
