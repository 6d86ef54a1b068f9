/*
 * A stochastic whose slowing is 1, so %K is left unsmoothed. It supplies the two default colours
 * and titles such as "STO(14,3) " for %K and "MOVS(14,3) " for %D, taking the prefix of the first
 * from _name.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public class StochasticFast extends Stochastic {

    StochasticFast(Attributes attribs) throws AttributeException {
        super(attribs);
    }

    public Color getFirstDefaultColor() {
        return getDefaultColor();
    }

    public Color getSecondDefaultColor() {
        return getDefaultColor("STOFAST_SECOND_COLOR");
    }

    protected String getKValuesDescription() {
        return _name + "(" + _kPeriodText + "," + _dPeriodText + ") ";
    }

    protected String getDValuesDescription() {
        return "MOVS(" + _kPeriodText + "," + _dPeriodText + ") ";
    }

    /**
     * Returning 1 makes getKValues skip the averaging step.
     */
    protected int getSlowing() {
        return 1;
    }
}
