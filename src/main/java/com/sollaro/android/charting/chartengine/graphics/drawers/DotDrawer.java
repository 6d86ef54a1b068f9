/*
 * Draws one marker per visible bar of a data set, in the data set color, at the point the group's
 * bar point converter gives. Marker shape, size and fill come from the dotType, dotSize and
 * fillDots attributes, read once in the constructor. Every point drawn is collected in
 * _pointsVector in bar order.
 */
package com.sollaro.android.charting.chartengine.graphics.drawers;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.awtsurrogate.Polygon;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.GraphElement;

import java.util.Vector;

public class DotDrawer extends Drawer {

    protected Vector _pointsVector;
    protected Color _dotColor;
    protected GraphElement _graphElement;
    protected int _kindOfValue;
    private final String _dotType;
    private final int _dotSize;
    private final boolean _fillDots;


    public DotDrawer(Engine engine, Dimension size, VisibleDataSet dataSet, DataSetsGroup dataGroup, GraphElement
            graphElement) {
        super(engine, size, dataSet, dataGroup, false);
        _graphElement = graphElement;
        // Passed unchanged to the converter as the kind of value to plot for each bar.
        _kindOfValue = 3;
        _dotColor = dataSet.getColor();
        _dotType = _attribs.getString("dotType", "square");
        _dotSize = _attribs.getInt("dotSize", 4);
        _fillDots = _attribs.getBoolean("fillDots", true);
    }

    @Override
    protected void drawBars(ElementGraphics g, int offset, int barsToDraw) {
        // A fresh vector on each draw keeps points from earlier draws from piling up.
        _pointsVector = new Vector();
        g.setColor(_dotColor);
        for (int barNr = offset; barNr < barsToDraw; barNr++) {
            drawBarAtIndex(g, barNr);
        }
    }

    /**
     * drawElement sets the converter before calling drawBars, so this must only run during a draw
     * pass.
     */
    protected void drawBarAtIndex(ElementGraphics g, int barNr) {
        Point point = _barPointConverter.convertBarIndexToPoint(_dataSet, getSize(), barNr, _kindOfValue);
        _pointsVector.addElement(point);
        drawDot(g, point);
    }

    /**
     * Markers are centered on the point using integer half size. With dotSize 4 a square covers
     * x-2 to x+2; an odd size such as 5 also starts 2 left, so it sits one pixel off center. Any
     * dotType other than circle or triangle draws a square.
     */
    private void drawDot(ElementGraphics g, Point point) {
        if (_dotType.equals("circle"))
            if (_fillDots)
                g.fillRoundRect(point.x - _dotSize / 2, point.y - _dotSize / 2, _dotSize, _dotSize, _dotSize, _dotSize);
            else
                g.drawRoundRect(point.x - _dotSize / 2, point.y - _dotSize / 2, _dotSize, _dotSize, _dotSize, _dotSize);
        else if (_dotType.equals("triangle")) {
            // The fourth point repeats the apex so that the outline drawn by drawPolyLine closes.
            Point[] pointArray = new Point[4];
            pointArray[0] = new Point(point.x, point.y - _dotSize / 2);
            pointArray[1] = new Point(point.x - _dotSize / 2, point.y + _dotSize / 2);
            pointArray[2] = new Point(point.x + _dotSize / 2, point.y + _dotSize / 2);
            pointArray[3] = new Point(point.x, point.y - _dotSize / 2);

            Polygon polygon = new Polygon();
            polygon.addPoint(pointArray[0].x, pointArray[0].y);
            polygon.addPoint(pointArray[1].x, pointArray[1].y);
            polygon.addPoint(pointArray[2].x, pointArray[2].y);
            polygon.addPoint(pointArray[3].x, pointArray[3].y);

            if (_fillDots)
                g.fillPolygon(polygon);
            else
                g.drawPolyLine(pointArray);
        } else {
            if (_fillDots)
                g.fillRect(point.x - _dotSize / 2, point.y - _dotSize / 2, _dotSize, _dotSize);
            else
                g.drawRect(point.x - _dotSize / 2, point.y - _dotSize / 2, _dotSize, _dotSize);
        }
    }

}
