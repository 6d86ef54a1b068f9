/*
 * Formats and places value labels for one data set and draws arrow-shaped callouts around them.
 * Subclasses turn a value into text with getLabelString, whose pattern comes from the data group's
 * label format, with a percent sign added on relative scales. They pick a horizontal span with
 * getLabelAlignment and getXCoords, can paint a background box with highlightValue, and can wrap
 * the text in an arrow-shaped cloud with drawCloud. The chart-relative alignments convert bar
 * indexes through _barPointConverter, so it must be set before getXCoords is called with them.
 */
package com.sollaro.android.charting.chartengine.graphics.drawers;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Font;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.awtsurrogate.Polygon;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.AttributedElement;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.converters.BarPointConverter;
import com.sollaro.android.charting.chartengine.util.KeyWords;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The chart values drawer.
 * <p/>
 * Draws value labels of a data set; a value can also be drawn inside a cloud.
 */

public abstract class ChartValueDrawer extends AttributedElement {

    /**
     * Codes for the side of the label box that the cloud's arrow leaves from; drawCloud switches
     * on them and may swap left and right to keep the box inside the element width.
     */
    public static final int ARROW_STARTS_ON_LEFT_RECTANGLE_SIDE = 0;
    public static final int ARROW_STARTS_ON_RIGHT_RECTANGLE_SIDE = 1;
    public static final int ARROW_STARTS_ON_TOP_RECTANGLE_SIDE = 2;
    public static final int ARROW_STARTS_ON_BOTTOM_RECTANGLE_SIDE = 3;

    /**
     * Maps the attribute words left, right, top and bottom to the side codes above, so
     * configuration values can be parsed.
     */
    public static final KeyWords ARROW_START_SIDE = new KeyWords(new String[]{"left", "right", "top", "bottom"},
            new int[]{ARROW_STARTS_ON_LEFT_RECTANGLE_SIDE, ARROW_STARTS_ON_RIGHT_RECTANGLE_SIDE, ARROW_STARTS_ON_TOP_RECTANGLE_SIDE, ARROW_STARTS_ON_BOTTOM_RECTANGLE_SIDE});

    /**
     * Label alignment codes: LEFT_ALIGN and RIGHT_ALIGN pin the label to the element's edges,
     * ON_CHART starts it at the bar's x coordinate, and ON_CHART_CENTERED centers it on that
     * coordinate.
     */
    public static final int RIGHT_ALIGN = 1;
    public static final int LEFT_ALIGN = 0;
    public static final int ON_CHART = 2;
    public static final int ON_CHART_CENTERED = 3;

    /**
     * Words accepted by the minMaxAlign attribute, parsed in getLabelAlignment.
     */
    private static final KeyWords ALIGN_TYPES = new KeyWords(new String[]{"left", "right", "onchart", "onchartcentered"},
            new int[]{LEFT_ALIGN, RIGHT_ALIGN, ON_CHART, ON_CHART_CENTERED});

    private static final double ALPHA = 0.27;

    protected DataSetsGroup _dataGroup;
    protected VisibleDataSet _dataSet;
    protected BarPointConverter _barPointConverter;
    protected static final int OFFSET = 1;
    private final Locale _locale;

    public ChartValueDrawer(Engine engine, Dimension size, VisibleDataSet dataSet, DataSetsGroup dataGroup,
                            Locale locale) {
        super(engine, size, dataSet.getAttributes());
        _dataGroup = dataGroup;
        _dataSet = dataSet;
        _locale = locale;
    }

    /**
     * Builds a new formatter on each call, using the locale's separators. On a relative scale the
     * pattern gets a trailing %, which makes DecimalFormat multiply by 100, so 0.125 with pattern
     * #.## prints 12.5%. A pattern that DecimalFormat rejects falls back to #.## instead of
     * failing the draw.
     */
    private DecimalFormat getLabelsFormat() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(_locale);

        final String labelFormat = _dataGroup.getLabelFormat().getFormat();
        try {
            return _dataGroup.isRelativeScale() ?
                    new DecimalFormat(labelFormat + "%", symbols)
                    :
                    new DecimalFormat(labelFormat, symbols);
        } catch (IllegalArgumentException e) {
            return new DecimalFormat("#.##", symbols);
        }
    }

    /**
     * Adds a + only to strictly positive values, and only when the group asks for it; zero and
     * negatives keep the formatter's output, so 2.5 gives +2.5 and -1 gives -1.
     */
    protected String getLabelString(double labelValue) {
        String labelStr = getLabelsFormat().format(labelValue);
        return _dataGroup.showLeadingPlus() && labelValue > 0 ?
                "+" + labelStr
                :
                labelStr;
    }

    /**
     * Fills a box behind the label in the highlightColor attribute, defaulting to the data set
     * color. The box starts one pixel left of strPoint and is two pixels wider than the text. With
     * bozUnderChart, strPoint is near the top: the box starts 2 above it and is ascent plus 4
     * tall. Otherwise strPoint is the baseline: the box reaches ascent plus descent plus 2 above
     * it and ends 2 below.
     */
    protected void highlightValue(ElementGraphics graphics, String labelStr, Point strPoint, boolean bozUnderChart) {
        _attribs.getDouble("highlightAlpha", ALPHA);
        graphics.setColor(_attribs.getColor("highlightColor", _dataSet.getColor()));
        int width = graphics.stringWidth(labelStr) + 2;
        if (bozUnderChart) {
            graphics.fillRect(
                    strPoint.x - 1,
                    strPoint.y - 2,
                    width,
                    graphics.getMaxAscent() + 4);
        } else {
            graphics.fillRect(
                    strPoint.x - 1,
                    strPoint.y - (graphics.getMaxAscent() + graphics.getMaxDescent() + 2),
                    width,
                    graphics.getMaxAscent() + graphics.getMaxDescent() + 4);
        }
    }

    /**
     * Uses the same box geometry as the other overload, but paints in the given color instead of
     * looking one up in the attributes.
     */
    protected void highlightValue(ElementGraphics graphics, String labelStr, Point strPoint, boolean bozUnderChart, Color
            color) {
        graphics.setColor(color);
        int width = graphics.stringWidth(labelStr) + 2;
        if (bozUnderChart) {
            graphics.fillRect(
                    strPoint.x - 1,
                    strPoint.y - 2,
                    width,
                    graphics.getMaxAscent() + 4);
        } else {
            graphics.fillRect(
                    strPoint.x - 1,
                    strPoint.y - (graphics.getMaxAscent() + graphics.getMaxDescent() + 2),
                    width,
                    graphics.getMaxAscent() + graphics.getMaxDescent() + 4);
        }
    }

    /**
     * Horizontal pixel span, start and end, that a label occupies, as computed by getXCoords.
     */
    class XCoords {
        protected int _start;
        protected int _end;

        XCoords(int start, int end) {
            _start = start;
            _end = end;
        }

        @Override
        public String toString() {
            return "start=" + _start + " end=" + _end;
        }
    }

    /**
     * Defaults to keeping the label inside the element.
     */
    protected XCoords getXCoords(ElementGraphics graphics, String label, int alignment, int barNr) {
        return getXCoords(graphics, label, alignment, barNr, true);
    }

    /**
     * LEFT_ALIGN and RIGHT_ALIGN ignore the bar and sit one pixel in from the edge. The chart
     * alignments convert barNr, relative to the first visible bar, into an x coordinate. Example
     * with width 200, label width 30 and bar x 190: ON_CHART_CENTERED starts at 175, overflows
     * 200, and is pinned to 170..200. ON_CHART gives 190+30, which is not below 200, so it flips
     * to end at the bar, 160..190.
     */
    protected XCoords getXCoords(ElementGraphics graphics, String label, int alignment, int barNr, boolean bozInGraph) {
        int labelWidth = graphics.stringWidth(label);
        if (alignment == LEFT_ALIGN)
            return new XCoords(1, 1 + labelWidth);
        else if (alignment == RIGHT_ALIGN)
            return new XCoords(getSize().width - (labelWidth + 1), getSize().width);
        else if (alignment == ON_CHART_CENTERED) {
            int startX = _barPointConverter.convertBarIndexToXCoord(_dataSet, getSize().width, barNr - _dataSet
                    .getVisibleStartBarIndex()) - labelWidth / 2;
            // A label outside the graph keeps its computed position even if it crosses an edge;
            // otherwise it is clamped to start at 1 on the left or to end at the width on the
            // right.
            if (!bozInGraph)
                return new XCoords(startX, startX + labelWidth);
            else if (startX < 1)
                return new XCoords(1, labelWidth + 1);
            else if (startX + labelWidth > _size.width)
                return new XCoords(getSize().width - labelWidth, getSize().width);
            else
                return new XCoords(startX, startX + labelWidth);
        }
        // ON_CHART
        int startX = _barPointConverter.convertBarIndexToXCoord(_dataSet, getSize().width, barNr - _dataSet
                .getVisibleStartBarIndex());
        // Inside the graph, an ON_CHART label that would reach the right edge is drawn to the left
        // of the bar instead; it is never clamped on the left.
        if (bozInGraph) {
            if (startX + labelWidth < _size.width)
                return new XCoords(startX, startX + labelWidth);
            else
                return new XCoords(startX - labelWidth, startX);
        }
        else
            return new XCoords(startX, startX + labelWidth);
    }

    /**
     * minMaxAlign, when present, wins and is parsed with ALIGN_TYPES, falling back to RIGHT_ALIGN.
     * Otherwise the boolean minMaxAlignRight picks RIGHT_ALIGN or ON_CHART, so LEFT_ALIGN and
     * ON_CHART_CENTERED can only be reached through minMaxAlign.
     */
    protected int getLabelAlignment() {
        int align;
        if (_attribs.containsKey("minMaxAlign")) {
            align = _attribs.getKeyWordsCode("minMaxAlign", RIGHT_ALIGN, ALIGN_TYPES);
        } else {
            align = _attribs.getBoolean("minMaxAlignRight", false) ?
                    RIGHT_ALIGN
                    :
                    ON_CHART;
        }
        return align;
    }

    /**
     * The cloud is an arrow with string inside it
     *
     * @param g
     * @param barIndication    x coordinate the arrow points to
     * @param barLeg           y coordinate the arrow points to
     * @param valueW           length of the arrow
     * @param arrowStartSide   side of the rectangle the arrow starts on
     * @param valueStr
     * @param cloudColor
     * @param cloudBorderColor
     * @param caretColor
     * @param caretFont
     */
    public void drawCloud(ElementGraphics g, int barIndication, int barLeg, int valueW, int arrowStartSide,
                          String valueStr, Color cloudColor, Color cloudBorderColor,
                          Color caretColor, Font caretFont) {
        // The box is 30% larger than the text in both directions, with the text centered in it.
        // Example: text 40 wide and a font 10 high give caretW 52, caretH 13, caretHalfH 6,
        // xOffset 6, and yOffset 3, which is 1 of centering plus 2.
        g.setFont(caretFont);
        int caretW = (int) Math.round(g.stringWidth(valueStr) * 1.3);
        int caretH = (int) Math.round(g.getFontHeight(caretFont) * 1.3);
        int caretHalfH = caretH / 2;
        int caretHalfW = caretW / 2;
        int xOffset = (caretW - g.stringWidth(valueStr)) / 2;
        int yOffset = (caretH - g.getFontHeight(caretFont)) / 2 + 2;
        // The right side puts the box left of the point; if its left edge would go below x 0, the
        // cloud flips to the left side. A left-side box that would pass the width flips to the
        // right. Only one flip is tried, and top and bottom are never changed.
        if (arrowStartSide == ARROW_STARTS_ON_RIGHT_RECTANGLE_SIDE) {
            if ((barIndication - valueW - caretW) < 0)
                arrowStartSide = ARROW_STARTS_ON_LEFT_RECTANGLE_SIDE;
        } else if (arrowStartSide == ARROW_STARTS_ON_LEFT_RECTANGLE_SIDE && (barIndication + valueW + caretW) > _size.width)
            arrowStartSide = ARROW_STARTS_ON_RIGHT_RECTANGLE_SIDE;
        // The outline runs from the arrow tip to one side of the arrow base, which lies half of
        // caretHalfH off the center line, around the four box corners, and back to the other side
        // of the base; fill and border use the same shape.
        Polygon polygon = new Polygon();
        polygon.addPoint(barIndication, barLeg);
        // A side code outside 0..3 leaves the polygon with only its tip and draws no text.
        switch (arrowStartSide) {
            case ARROW_STARTS_ON_RIGHT_RECTANGLE_SIDE:
                polygon.addPoint(barIndication - valueW, barLeg + caretHalfH / 2);
                polygon.addPoint(barIndication - valueW, barLeg + caretHalfH);
                polygon.addPoint(barIndication - valueW - caretW, barLeg + caretHalfH);
                polygon.addPoint(barIndication - valueW - caretW, barLeg - caretHalfH);
                polygon.addPoint(barIndication - valueW, barLeg - caretHalfH);
                polygon.addPoint(barIndication - valueW, barLeg - caretHalfH / 2);
                break;

            // Top side: the box hangs below the point, from barLeg+valueW down to
            // barLeg+valueW+caretH, with the arrow entering its top edge.
            case ARROW_STARTS_ON_TOP_RECTANGLE_SIDE:
                polygon.addPoint(barIndication + caretHalfH / 2, barLeg + valueW);
                polygon.addPoint(barIndication + caretHalfW, barLeg + valueW);
                polygon.addPoint(barIndication + caretHalfW, barLeg + valueW + caretH);
                polygon.addPoint(barIndication - caretHalfW, barLeg + valueW + caretH);
                polygon.addPoint(barIndication - caretHalfW, barLeg + valueW);
                polygon.addPoint(barIndication - caretHalfH / 2, barLeg + valueW);
                break;

            // Bottom side: the box sits above the point and ends valueW above it.
            case ARROW_STARTS_ON_BOTTOM_RECTANGLE_SIDE:
                polygon.addPoint(barIndication - caretHalfH / 2, barLeg - valueW);
                polygon.addPoint(barIndication - caretHalfW, barLeg - valueW);
                polygon.addPoint(barIndication - caretHalfW, barLeg - valueW - caretH);
                polygon.addPoint(barIndication + caretHalfW, barLeg - valueW - caretH);
                polygon.addPoint(barIndication + caretHalfW, barLeg - valueW);
                polygon.addPoint(barIndication + caretHalfH / 2, barLeg - valueW);
                break;

            case ARROW_STARTS_ON_LEFT_RECTANGLE_SIDE:
                polygon.addPoint(barIndication + valueW, barLeg - caretHalfH / 2);
                polygon.addPoint(barIndication + valueW, barLeg - caretHalfH);
                polygon.addPoint(barIndication + valueW + caretW, barLeg - caretHalfH);
                polygon.addPoint(barIndication + valueW + caretW, barLeg + caretHalfH);
                polygon.addPoint(barIndication + valueW, barLeg + caretHalfH);
                polygon.addPoint(barIndication + valueW, barLeg + caretHalfH / 2);
                break;
        }

        g.setColor(cloudColor);
        g.fillPolygon(polygon);
        g.setColor(cloudBorderColor);
        g.drawPolygon(polygon);

        // The text starts at the box's left edge plus xOffset, with its baseline yOffset above the
        // box's bottom edge.
        g.setColor(caretColor);
        switch (arrowStartSide) {
            case ARROW_STARTS_ON_RIGHT_RECTANGLE_SIDE:
                g.drawString(valueStr, barIndication - valueW - caretW + xOffset, barLeg + caretHalfH - yOffset);
                break;

            case ARROW_STARTS_ON_TOP_RECTANGLE_SIDE:
                g.drawString(valueStr, barIndication - caretHalfW + xOffset, barLeg + valueW + caretH - yOffset);
                break;

            case ARROW_STARTS_ON_BOTTOM_RECTANGLE_SIDE:
                g.drawString(valueStr, barIndication - caretHalfW + xOffset, barLeg - valueW - yOffset);
                break;
            case ARROW_STARTS_ON_LEFT_RECTANGLE_SIDE:
                g.drawString(valueStr, barIndication + valueW + xOffset, barLeg + caretHalfH - yOffset);
                break;
        }
    }

}
