package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

/**
 * Rate of change. index defines the number of bars to go back and - value, see equation at end of file
 * 
 */
public class ROC extends SingleParamOneLineCurve {
    ROC(Attributes attribs) throws AttributeException {
        super(attribs);
    }

    /**
     * Emits one value per bar from index _parameter1 - 1 onward, which gives total - _parameter1 +
     * 1 values. Earlier bars have no full look-back.
     */
    public void calculate() {
        _values = new Vector(_dataSet.getTotalNrOfBars() - _parameter1);
        for (int i = _parameter1 - 1; i < _dataSet.getTotalNrOfBars(); i++) {
            _values.addElement(new Double(getROC(i)));
        }
    }

    /**
     * Compares bar i with bar i - _parameter1 + 1. For example, with _parameter1 of 10, values 50
     * and then 55 give 10. A zero earlier value gives infinity or NaN, not an exception.
     */
    private double getROC(int i) {
        double d = _dataSet.getValueForTypeAt(i - _parameter1 + 1, 3);           // v2
        double c = _dataSet.getValueForTypeAt(i, 3);                 // v1
        return (c / d - 1) * 100;
    }
}

//                (v1
//  ROC(index) = (---- - 1) * 100
//                v2
