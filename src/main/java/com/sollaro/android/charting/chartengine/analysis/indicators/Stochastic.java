/*
 * Computes a stochastic oscillator. Each %K is the position of a value-type-3 bar within the
 * lowest low and highest high of its _kPeriod window. It is optionally smoothed by the subclass's
 * getSlowing. %D is the simple average of %K over _dPeriod. Constant upper and lower level lines
 * are added when enabled. calculate fills all vectors that getCurveDataSets reads, so it must run
 * first.
 */
package com.sollaro.android.charting.chartengine.analysis.indicators;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.util.DefaultColors;

import java.util.StringTokenizer;
import java.util.Vector;

public abstract class Stochastic extends Curve {
    /**
     * These defaults hold until collectParameters(String) replaces the period texts.
     */
    protected int _kPeriod = 14;
    protected int _dPeriod = 3;
    protected String _kPeriodText = "14";
    protected String _dPeriodText = "3";
    protected Vector _kValues;
    protected Vector _dValues;
    protected int upperLevel;
    protected int lowerLevel;
    protected String upperLevelString;
    protected String lowerLevelString;
    protected Vector upperLevelValues;
    protected Vector lowerLevelValues;
    /**
     * Stays false until collectParameters(String) runs. Both of that method's branches set it
     * true.
     */
    private boolean showOversoldAndOverbought = false;

    Stochastic(Attributes attribs) throws AttributeException {
        super(attribs);
    }

    protected abstract int getSlowing();

    protected abstract Color getFirstDefaultColor();

    protected abstract Color getSecondDefaultColor();

    protected abstract String getKValuesDescription();

    protected abstract String getDValuesDescription();

    public void calculate() throws IndicatorException {
        _kValues = getKValues(getSlowing());
        _dValues = IndicatorUtil.calculateSimpleAverage(_kValues, _dPeriod);
        if (showOversoldAndOverbought) {
            upperLevelValues = new Vector(_kValues.size());
            lowerLevelValues = new Vector(_kValues.size());
            // Level lines are as long as the %D series, not %K.
            for (int i = 0; i < _dValues.size(); i++) {
                upperLevelValues.addElement(new Double(upperLevel));
                lowerLevelValues.addElement(new Double(lowerLevel));
            }
        }
    }

    public VisibleDataSet[] getCurveDataSets() {
        VisibleDataSet vds[];
        if (showOversoldAndOverbought) {
            vds = new VisibleDataSet[4];
        } else {
            vds = new VisibleDataSet[2];
        }
        Color color1 = getColor(getFirstDefaultColor());
        Color color2 = getColor(getSecondDefaultColor());
        String description1 = getKValuesDescription();
        String description2 = getDValuesDescription();
        String nameForTitle = _attribs.getString("namefortitle", "");
        // A non-empty "namefortitle" replaces the %K title and blanks the %D title, so only one
        // title shows.
        if (!nameForTitle.equals("")) {
            description1 = nameForTitle;
            description2 = "";
        }
        vds[0] = convertToVisibleDataSet(_kValues, color1, description1);
        vds[1] = convertToVisibleDataSet(_dValues, color2, description2);
        if (showOversoldAndOverbought) {
            vds[2] = convertToVisibleDataSet(upperLevelValues,
                    DefaultColors.getInstance().getColor("OVERSOLD"), "");
            vds[2].setLineWidth(1);
            vds[2].isStraigntLine = true;
            vds[3] = convertToVisibleDataSet(lowerLevelValues,
                    DefaultColors.getInstance().getColor("OVERBOUGHT"), "");
            vds[3].setLineWidth(1);
            vds[3].isStraigntLine = true;
        }
        return vds;

    }

    /**
     * Expects "name k d" with an optional "upper lower" pair, as in "STO_14_3". Without the pair,
     * the levels default to 80 and 20. A single extra token makes the second nextToken throw
     * NoSuchElementException.
     */
    public void collectParameters(String params) throws IndicatorException {
        StringTokenizer tok = new StringTokenizer(params, " _");
        _name = tok.nextToken();
        _kPeriodText = tok.nextToken();
        _dPeriodText = tok.nextToken();
        if (tok.hasMoreTokens()) {
            upperLevelString = tok.nextToken();
            lowerLevelString = tok.nextToken();
            showOversoldAndOverbought = true;
        } else {
            upperLevelString = "80";
            lowerLevelString = "20";
            showOversoldAndOverbought = true;
        }
        collectParameters();
    }

    public int getNrOfExtraBarsNeeded() {
        // With periods 14 and 3 this asks for 13 extra bars.
        return Math.max(_kPeriod, _dPeriod) - 1;
    }

    protected void collectParameters() throws IndicatorException {
        try {
            _kPeriod = Integer.parseInt(_kPeriodText);
            _dPeriod = Integer.parseInt(_dPeriodText);
            upperLevel = Integer.parseInt(upperLevelString);
            lowerLevel = Integer.parseInt(lowerLevelString);
        } catch (NumberFormatException e) {
            throw new IndicatorException("Invalid format");
        }
    }

    protected void checkParameters() throws IndicatorException {
        int minPeriod = Math.min(_kPeriod, _dPeriod);

        // Both periods must be at least 2, and the bar count must exceed k + d - 2. For 14 and 3
        // that means at least 16 bars.
        if (minPeriod <= 1 || _kPeriod + _dPeriod - 2 >= _dataSet.getTotalNrOfBars())
            throw new IndicatorException("Invalid values");
    }

    private Vector getKValues(int slowing) throws IndicatorException {
        // Raw %K starts at index _kPeriod - 1, so n bars give n - _kPeriod + 1 values. For
        // example, 30 bars with period 14 give 17.
        Vector toSmoothen = getInitKVector(_kPeriod - 1);
        // A slowing of 1 or less returns the raw %K without averaging.
        if (slowing > 1) {
            return IndicatorUtil.calculateSimpleAverage(toSmoothen, slowing);
        }
        return toSmoothen;
    }

    private Vector getInitKVector(int startIndex) throws IndicatorException {
        Vector initK = new Vector(_dataSet.getTotalNrOfBars() - startIndex);
        for (int i = startIndex; i < _dataSet.getTotalNrOfBars(); i++) {
            initK.addElement(new Double(getKValueAt(i)));
        }
        return initK;
    }

    private double getKValueAt(int index) throws IndicatorException {
        double low = IndicatorUtil.getLowestLow(index, _dataSet, _kPeriod);
        double high = IndicatorUtil.getHighestHigh(index, _dataSet, _kPeriod);
        // For example, low 10, high 20 and value 15 give 50. A flat window throws instead of
        // dividing by zero, which aborts the whole calculation.
        if (high > low) {
            return (_dataSet.getValueForTypeAt(index, 3) - low) * 100 / (high - low);
        } else {
            throw new IndicatorException("Highest high is not greater than lowest low");
        }
    }
}
