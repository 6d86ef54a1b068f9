/*
 * Base for indicators that take one integer parameter and draw one line. Subclasses fill _values
 * in calculate. collectParameters parses the name and parameter, and checkParameters bounds the
 * parameter by the bar count. getCurveDataSets wraps _values into a single data set, titled from
 * "namefortitle" or from "name(parameter)". calculate must run before getCurveDataSets or
 * getValues is used.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.StringTokenizer;
import java.util.Vector;

public abstract class SingleParamOneLineCurve extends Curve {
    protected int _parameter1;
    /**
     * The parameter text starts as "20" and is replaced by the second token in
     * collectParameters(String).
     */
    protected String _parameter1Text = "20";
    protected Vector _values;

    SingleParamOneLineCurve(Attributes attribs) throws AttributeException {
        super(attribs);
    }

    public VisibleDataSet[] getCurveDataSets() {
        VisibleDataSet vds[] = new VisibleDataSet[1];

        Color color = getColor(getDefaultColor(_name));
        String description = _attribs.getString("namefortitle", "");
        if (description.equals("")) {
            description = _name + "(" + _parameter1Text + ")";
        }
        vds[0] = convertToVisibleDataSet(_values, color, description);
        return vds;
    }

    /**
     * Expects at least two tokens split on spaces or underscores, as in "ROC_10". With fewer,
     * nextToken throws NoSuchElementException, and extra tokens are ignored.
     */
    public void collectParameters(String params) throws IndicatorException {
        StringTokenizer tok = new StringTokenizer(params, " _");
        _name = tok.nextToken();
        _parameter1Text = tok.nextToken();
        collectParameters();
    }

    protected void collectParameters() throws IndicatorException {
        try {
            _parameter1 = Integer.parseInt(_parameter1Text);
        } catch (NumberFormatException e) {
            throw new IndicatorException("Invalid format");
        }
    }

    protected void checkParameters() throws IndicatorException {
        if (!conditionMet(_parameter1)) {
            throw new IndicatorException("Invalid value");
        }
    }

    /**
     * Accepts values strictly between 0 and the bar count. With 30 bars, 1 through 29 pass.
     */
    protected boolean conditionMet(double param) {
        return (param > 0) && ((param) < _dataSet.getTotalNrOfBars());
    }

    public Vector getValues() {
        return _values;
    }

    /**
     * A parameter of 20 asks for 19 extra bars before the first computed value.
     */
    public int getNrOfExtraBarsNeeded() {
        return (_parameter1 - 1);
    }
}
