/*
 * Base for drawers that paint one data set's bars. drawElement fetches the group's bar point
 * converter and asks the subclass to paint every visible bar through drawBars. Then, when the
 * displayBarsZeroAxis attribute is set and the vertical range spans zero, it draws a horizontal
 * zero axis over the bars. Subclasses use setColor, which yields to an active gradient, setStroke,
 * which applies the data set's dash settings and the line end and join attributes, and helpers
 * that turn point lists into arrays.
 */
package com.sollaro.android.charting.chartengine.graphics.drawers;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.AttributedElement;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.converters.BarPointConverter;
import com.sollaro.android.charting.chartengine.util.DefaultColors;
import com.sollaro.android.charting.chartengine.util.KeyWords;

import java.util.Vector;

/**
 * Base class for drawing the bars of a data set, optionally with a zero axis.
 */
public abstract class Drawer extends AttributedElement {

    /**
     * Codes for the linejoin and lineend attributes; setStroke defaults both to code 1, which in
     * these tables is miter for joins and square for ends.
     */
    protected static final KeyWords LINE_JOINS = new KeyWords(
            new String[]{"miter", "bevel", "round"},
            new int[]{1, 0, 2});
    protected static final KeyWords LINE_ENDS = new KeyWords(
            new String[]{"butt", "round", "square"},
            new int[]{0, 2, 1});
    protected static final int DASH_SIZE = 2;

    protected DataSetsGroup _dataGroup;
    protected VisibleDataSet _dataSet;
    protected BarPointConverter _barPointConverter;
    protected boolean _drawingShadow;
    protected boolean _displayZeroAxis = false;

    private final boolean _drawDashedLine;
    private final int _dashSize;
    private final int _gapSize;

    protected Drawer(Engine engine, Dimension size, VisibleDataSet dataSet, DataSetsGroup dataGroup, boolean
                                                                                                            drawingShadow) {
        super(engine, size, dataSet.getAttributes());
        _dataGroup = dataGroup;
        _dataSet = dataSet;
        _drawingShadow = drawingShadow;
        _displayZeroAxis = dataSet.getAttributes().getBoolean("displayBarsZeroAxis", false);
        _drawDashedLine = _dataSet.drawDashLine();
        _dashSize = _dataSet.getDashSize();
        _gapSize = _dataSet.getGapSize();
    }

    /**
     * The data set drawing handler
     *
     * @param g
     */
    @Override
    public void drawElement(ElementGraphics g) {
        // Refreshed on every draw before any bar is drawn, because drawBars implementations and
        // getZeroAxisCoord read it.
        _barPointConverter = _dataGroup.getBarPointConverter();
        if (_dataSet.shouldDraw()) {
            drawBars(g, 0, _dataSet.getNrOfVisibleBars());
            // The axis is drawn after the bars so it stays on top of them, and it is skipped when
            // zero lies outside the scale.
            if (_displayZeroAxis && _dataGroup.verticalScaleRangeContainsZero())
                drawZeroAxis(g);
        }
    }

    /**
     * Spans the full element width at the converter's zero coordinate; color and width come from
     * attributes, with width defaulting to 1.
     */
    private void drawZeroAxis(ElementGraphics g) {
        int zeroAxisCoord = getZeroAxisCoord();
        setColor(g, _attribs.getColor("barsZeroAxisColor", DefaultColors.getInstance().getColor("BARS_ZERO_AXIS_COLOR")));
        float width = (float) _attribs.getDouble("barsZeroAxisWidth", 1);
        g.drawLine(0, zeroAxisCoord, getSize().width, zeroAxisCoord, width);
    }

    protected int getZeroAxisCoord() {
        return _barPointConverter.getBarsZeroAxisCoord(_dataSet, getSize());
    }

    /**
     * draw the _dataSet bars from offset up to barsToDraw.
     * the actual bar drawing is done in each bar type (BarDrawer, DotDrawer, etc...)
     *
     * @param g
     * @param offset
     * @param barsToDraw
     */
    protected abstract void drawBars(ElementGraphics g, int offset, int barsToDraw);

    /**
     * Leaves the current paint alone while a gradient is in use, so bar colors do not replace it.
     */
    protected void setColor(ElementGraphics g, Color color) {
        if (!g.isGradientUsed())
            g.setColor(color);
    }

    /**
     * Dashing uses the data set's dash and gap lengths as a two-entry on/off pattern; without
     * dashing the pattern stays null.
     */
    protected void setStroke(ElementGraphics g, float width) {
        float[] dashes = null;
        if (_drawDashedLine) {
            dashes = new float[2];
            dashes[0] = _dashSize;
            dashes[1] = _gapSize;
        }
        g.setStroke(width,
                _attribs.getKeyWordsCode("lineend", 1, LINE_ENDS),
                _attribs.getKeyWordsCode("linejoin", 1, LINE_JOINS),
                dashes);

    }

    /**
     * Every element must be a Point, or the cast throws ClassCastException.
     */
    protected Point[] convertToPointsArray(Object[] list) {
        Point[] arr = new Point[list.length];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (Point) list[i];
        }
        return arr;
    }

    protected Point[] convertToPointsArray(Vector list) {
        Point[] arr = new Point[list.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (Point) list.elementAt(i);
        }
        return arr;
    }

}
