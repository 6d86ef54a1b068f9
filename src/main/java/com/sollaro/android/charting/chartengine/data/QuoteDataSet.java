/*
 * Models a chart data set that shows one quote on top of a main data set. The constructor starts
 * from the main set's attributes and data source. It then overrides the line look, colors, dash
 * and antialiasing settings from the quote's own attributes, and builds a single last bar from the
 * full quote. Most queries read the quote attributes first and fall back to the main set or the
 * superclass, while every highlighting option is switched off.
 */
package com.sollaro.android.charting.chartengine.data;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QuoteDataSet extends VisibleDataSet {
    private final Attributes _quoteAttribs;
    private final DataSource _mainSource;
    private final VisibleDataSet _mainDataSet;
    private final FullQuote _fullQuote;
    private Chartable _lastBar = null;

    /**
     * The last bar is built during construction, so a quote whose date, time or last value cannot
     * be parsed makes the constructor throw InvalidDataBarException and no data set is created.
     */
    public QuoteDataSet(VisibleDataSet i_oMainDataSet, Attributes i_oDSAttributesFromXMLQuote, DataSource i_oMainDataSource, FullQuote i_oFullQuote) throws InvalidDataBarException {
        super(i_oMainDataSet.getAttributes(), i_oMainDataSource);

        _mainDataSet = i_oMainDataSet;
        _quoteAttribs = i_oDSAttributesFromXMLQuote;
        _mainSource = i_oMainDataSource;
        _fullQuote = i_oFullQuote;

        _style = 0;

        // Each quote attribute falls back to the value the superclass already holds, so a key
        // missing from the quote keeps the main set's setting.
        _color = i_oDSAttributesFromXMLQuote.getColor("color", getColor());
        _lineWidth = (float) i_oDSAttributesFromXMLQuote.getDouble("linewidth", 1.0);
        _zDepth = i_oDSAttributesFromXMLQuote.getInt("zdepth", 0);

        // create the last bar
        _lastBar = createLastBar();

        _risingColor = i_oDSAttributesFromXMLQuote.getColor("risingColor", getRisingColor());
        _fallingColor = i_oDSAttributesFromXMLQuote.getColor("fallingColor", getFallingColor());

        _showMinMax = i_oDSAttributesFromXMLQuote.getBoolean("showMinMax", false);
        _minColor = i_oDSAttributesFromXMLQuote.getColor("minColor", getMinColor());
        _maxColor = i_oDSAttributesFromXMLQuote.getColor("maxColor", getMinColor());
        _drawDashLine = i_oDSAttributesFromXMLQuote.getBoolean("DrawDashedLine", false);
        _dashSize = i_oDSAttributesFromXMLQuote.getInt("dashSize", 2);
        // The gap defaults to the dash size read just before, so dashSize 4 with no gapSize gives
        // dashes and gaps of 4.
        _gapSize = i_oDSAttributesFromXMLQuote.getInt("gapSize", _dashSize);
        _antialiasing = i_oDSAttributesFromXMLQuote.getBoolean("antialiasing", false);
        // Kept apart from the flag itself so callers can tell an explicit false from an absent
        // key, since both give false above.
        _antialiasingIsDefined = i_oDSAttributesFromXMLQuote.containsKey("antialiasing");
    }

    public VisibleDataSet getMainDataSet() {
        return _mainDataSet;
    }

    public DataSource getDataSource() {
        return _mainSource;
    }

    public Attributes getQuoteAttributes() {
        return _quoteAttribs;
    }

    public FullQuote getFullQuote() {
        return _fullQuote;
    }

    public Chartable getLastBar() {
        return _lastBar;
    }

    public boolean shouldDraw() {
        // Drawn unless the quote attributes set show to false.
        return _quoteAttribs.getBoolean("show", true);
    }

    public boolean extendLineChart() {
        // The quote's own setting wins; otherwise the main set's choice is inherited.
        return _quoteAttribs.getBoolean("extendLineChart", _mainDataSet.extendLineChart());
    }

    private Chartable createLastBar() throws InvalidDataBarException {
        Date oDate = null;
        String sDate = "Date";
        double dValue = 0;
        String sMovement = "Equal";

        try {
            SimpleDateFormat aFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Builds text of the form date, a space, then time, to match the formatter pattern
            // above.
            sDate = _fullQuote.toString('d') + " ";

            // Fall back to midnight when the quote carries no time
            String sTime = _fullQuote.toString('t');
            // A time without a colon, such as an empty string, is treated as missing and midnight
            // is used.
            if (sTime.indexOf(':') == -1) {
                sDate += "00:00:00";
            } else {
                sDate += sTime;
            }

            // A failure here reaches the first catch with oDate still unset, so the error names
            // the date.
            oDate = aFormatter.parse(sDate);
            // A last value that is not numeric throws NumberFormatException, which is reported
            // below as an invalid value.
            dValue = Double.parseDouble(_fullQuote.toString('l'));

            // The movement stays Equal, so the bar reports neither rising nor falling.
            return new SingleValueDataBar(oDate, dValue, sMovement);
        } catch (ParseException aParsExc) {
            sDate = (oDate == null) ? "Date" : "value";
            throw new InvalidDataBarException(aParsExc.getMessage(), sDate);
        } catch (NumberFormatException aNumExc) {
            throw new InvalidDataBarException(aNumExc.getMessage(), "value");
        }
    }

    public void adjustToIndicatorOffset(int i_offset) {
        // Intentionally does nothing
    }

    public VisibleDataSet[] getDataSetsThisOneDependsOn() {
        // Reports the main set as the only data set this one depends on.
        final VisibleDataSet[] vtDataSets = {_mainDataSet};

        return vtDataSets;
    }

    public String getFormat() {
        // Uses the quote's format, else the format in this set's own attributes, else null.
        return _quoteAttribs.getString("format", _attribs.getString("format", null));
    }

    public boolean getDrawLinesFromBarToTheBottom() {
        return false;
    }

    public boolean getHighlightBarPoints() {
        return false;
    }

    public boolean getHighlightFirstBar() {
        return false;
    }

    public boolean getHighlightLastBar() {
        return false;
    }

    public boolean getHighlightMaxBar() {
        return false;
    }

    public boolean getHighlightMinBar() {
        return false;
    }

    public Color getPerformanceDependingColor() {
        // Chooses the rising color for positive quote performance and the falling color otherwise.
        boolean isRisingQ = _fullQuote.isPositivePerformance();

        if (isRisingQ) {
            return _risingColor;
        } else if (!isRisingQ) {
            return _fallingColor;
        } else {
            return _color;
        }
    }

    public boolean getDisplayValueOfEachBar() {
        return false;
    }

    public String getOnChartDescriptionString() {
        // A namefortitle attribute on the quote replaces the inherited on-chart title;
        // additionalTitlePart below works the same way.
        String sOnChartTitle = _quoteAttribs.getString("namefortitle", null);

        if (sOnChartTitle == null) {
            sOnChartTitle = super.getOnChartDescriptionString();
        }

        return sOnChartTitle;
    }

    public String getAdditionalTitlePart() {
        String sName = _quoteAttribs.getString("additionalTitlePart", null);

        if (sName == null) {
            sName = super.getAdditionalTitlePart();
        }

        return sName;
    }

    /**
     * Gives the change of a value against a base as a fraction. Base 50 and value 55 give 0.1, and
     * base -50 and value -40 give 0.2 because the divisor is the absolute base. A zero base gives
     * 0 instead of dividing by zero.
     */
    public double getRelativeChange(double i_dValue) {
        double dBaseValue = getZeroPercentValue();

        // With relativeToMain set, the main set's zero-percent value becomes the base, so both
        // sets share one reference point.
        if (_quoteAttribs.getBoolean("relativeToMain", false)) {
            dBaseValue = _mainDataSet.getZeroPercentValue();
        }

        return ((dBaseValue != 0) ? (i_dValue - dBaseValue) / Math.abs(dBaseValue) : 0);
    }

    public boolean goesToOutput() {
        // Only the presence of the output key counts; getOutputDescription returns its value, or
        // an empty string when it is absent.
        return _quoteAttribs.containsKey("output");
    }

    public String getOutputDescription() {
        return _quoteAttribs.getString("output", "");
    }

    public boolean isMainDataSet() {
        return false;
    }

    public boolean isTrueVisibleDataSet() {
        return false;
    }
}
