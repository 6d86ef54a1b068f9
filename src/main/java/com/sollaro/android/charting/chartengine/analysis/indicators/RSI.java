/*
 * Computes a relative strength line from bar-to-bar changes of value type 3, with optional
 * constant oversold and overbought lines. collectParameters reads the period and optional levels.
 * setUpwardDownward splits each change into an upward and a downward part, and both parts are
 * smoothed over _period. calculate turns each smoothed pair into one value and builds the level
 * lines, which getCurveDataSets then wraps for drawing. calculate must run before
 * getCurveDataSets, because the vectors it reads are only filled there.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.util.DefaultColors;

import java.util.StringTokenizer;
import java.util.Vector;

public class RSI extends Curve {
    private Vector _upward;
    private Vector _downward;
    protected int _overbought;
    protected int _oversold;
    private Vector _overboughtVector;
    private Vector _oversoldVector;
    protected Vector _values;
    protected int _period;
    private String _periodText = "20";
    private String _oversoldText = "";
    private String _overboughtText = "";
    private boolean showOversoldAndOverbought = false;

    protected RSI(Attributes attribs) throws AttributeException {
        super(attribs);
    }

    /**
     * Tokens are split on spaces or underscores. "RSI_14" sets the period to 14 without level
     * lines. "RSI 14 30 70" sets oversold 30 and overbought 70 and turns the lines on. Any other
     * token count keeps the current name and period text, which starts as "20".
     */
    protected void collectParameters(String params) throws IndicatorException {
        StringTokenizer tok = new StringTokenizer(params, " _");

        int numVals = tok.countTokens();

        if (numVals == 2) {
            _name = tok.nextToken();
            _periodText = tok.nextToken();
        } else if (numVals == 4) {
            showOversoldAndOverbought = true;
            _name = tok.nextToken();
            _periodText = tok.nextToken();
            _oversoldText = tok.nextToken();
            _overboughtText = tok.nextToken();
        }

        collectParameters();
    }

    protected void collectParameters() throws IndicatorException {
        try {
            _period = Integer.parseInt(_periodText);
            // Levels are parsed only when four tokens were given, so with two tokens their empty
            // texts are never parsed.
            if (showOversoldAndOverbought) {
                _oversold = Integer.parseInt(_oversoldText);
                _overbought = Integer.parseInt(_overboughtText);
            }
        } catch (NumberFormatException e) {
            throw new IndicatorException("Invalid format");
        }
    }

    protected void checkParameters() throws IndicatorException {
        // conditionMet accepts a period strictly between 0 and the bar count minus 1. With 50
        // bars, 1 through 48 pass.
        if (!conditionMet(_period))
            throw new IndicatorException("Invalid value");
    }

    protected int getNrOfExtraBarsNeeded() {
        return _period - 1;
    }

    /**
     * Returns one set, or three when level lines are shown. The title comes from "namefortitle",
     * or else from the name and period text, as in "RSI(14)".
     */
    public VisibleDataSet[] getCurveDataSets() {
        VisibleDataSet vds[];
        if (showOversoldAndOverbought) {
            vds = new VisibleDataSet[3];
        } else {
            vds = new VisibleDataSet[1];
        }
        Color color1 = getColor(getDefaultColor(_name));
        String description = _attribs.getString("namefortitle", "");
        if (description.equals("")) {
            description = _name + "(" + _periodText + ")";
        }
        vds[0] = convertToVisibleDataSet(_values, color1, description);

        if (showOversoldAndOverbought) {
            vds[1] = convertToVisibleDataSet(_oversoldVector, DefaultColors.getInstance().getColor("OVERSOLD"), "");
            // Level lines are drawn one pixel wide as straight lines, not as curves.
            vds[1].setLineWidth(1);
            vds[1].isStraigntLine = true;
            vds[2] = convertToVisibleDataSet(_overboughtVector, DefaultColors.getInstance().getColor("OVERBOUGHT"), "");
            vds[2].setLineWidth(1);
            vds[2].isStraigntLine = true;
        }
        return vds;
    }

    public void calculate() throws IndicatorException {
        _values = new Vector(_dataSet.getTotalNrOfBars() - _period);

        setUpwardDownward();
        // One value is produced per smoothed upward entry, so the output length follows what
        // calculateRollingAverage returns.
        for (int i = 0; i < _upward.size(); i++) {
            _values.addElement(new Double(getRSIValueAt(i)));
        }
        if (showOversoldAndOverbought) {
            _oversoldVector = new Vector(_values.size());
            _overboughtVector = new Vector(_values.size());
            // The level lines are made exactly as long as _values, each holding the same constant,
            // so they line up with the curve.
            for (int i = 0; i < _values.size(); i++) {
                _oversoldVector.addElement(new Double(_oversold));
                _overboughtVector.addElement(new Double(_overbought));
            }
        }
    }

    /**
     * With n bars this gives n - 1 changes. The loop starts at 1 and reads bar 0 first, so at
     * least one bar is needed.
     */
    public void setUpwardDownward() {
        int numDates = _dataSet.getTotalNrOfBars();
        Vector upward = new Vector(numDates - 1);
        Vector downward = new Vector(numDates - 1);
        double previous = _dataSet.getValueForTypeAt(0, 3);
        double value;
        for (int i = 1; i < numDates; i++) {
            value = _dataSet.getValueForTypeAt(i, 3);
            // An unchanged value counts as an upward move of 0 with a downward move of 0, so flat
            // bars add nothing to either side.
            if (value >= previous) {
                upward.addElement(new Double(value - previous));
                downward.addElement(new Double(0));
            } else {
                upward.addElement(new Double(0));
                downward.addElement(new Double(previous - value));
            }
            previous = value;
        }
        _upward = IndicatorUtil.calculateRollingAverage(upward, _period);
        _downward = IndicatorUtil.calculateRollingAverage(downward, _period);
    }

    protected boolean conditionMet(double param) {
        return (param > 0) && ((param) < _dataSet.getTotalNrOfBars() - 1);
    }

    /**
     * For example, up 2 and down 1 give 100 - 100/3 ≈ 66.67. A window with no downward move yields
     * 100.
     */
    private double getRSIValueAt(int index) throws IndicatorException {
        double up = IndicatorUtil.getValueAt(_upward, index);
        double down = IndicatorUtil.getValueAt(_downward, index);
        // The down > 0 check avoids dividing by zero when the window has no downward moves.
        if (down > 0) {
            return 100 - (100 / (1 + (up / down)));
        } else {
            return 100;
        }
    }
}
