/*
 * Divides each value-type-3 bar of the main set by the bar at the same index of the comparison
 * set. This gives one ratio per main-set bar.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

public class RSLine extends NoParamSingleLineCurve {

    RSLine(Attributes attributes) throws AttributeException {
        super(attributes);
    }

    public void calculate() throws IndicatorException {
        // The comparison set must be present and non-empty, or no values are produced.
        if (_comparisionSet == null) {
            throw new IndicatorException("source2 is missing");
        }
        if (_comparisionSet.isEmpty()) {
            throw new IndicatorException("source2 is empty");
        }
        _values = new Vector(_dataSet.getTotalNrOfBars());
        // Both sets are read at the same index up to the main set's bar count, so the comparison
        // set must hold at least that many bars.
        for (int i = 0; i < _dataSet.getTotalNrOfBars(); i++) {
            double close1 = getClosingPrice(_dataSet, i);
            double close2 = getClosingPrice(_comparisionSet, i);
            _values.addElement(new Double(close1 / close2));
        }
    }

    protected double getClosingPrice(VisibleDataSet vset, int i) {
        return vset.getBarAtIndex(i).getValue(3);
    }

    /**
     * The default title keeps a trailing space after "RSLine".
     */
    protected String getDescription() {
        String res = _attribs.getString("namefortitle", "");
        if (res.equals("")) {
            res = "RSLine ";
        }
        return res;
    }
}
