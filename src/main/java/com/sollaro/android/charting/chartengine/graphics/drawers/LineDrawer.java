/*
 * Draws a data set as a polyline through its visible bars. Every drawBars overload leads into the
 * five-argument one. It applies the data set's antialiasing, builds points with getLinePointArray,
 * then paints an optional shadow, the main line and an optional inner line in that order, and
 * finally restores antialiasing. The line color set at construction applies only when the drawer's
 * own data set is drawn.
 */
package com.sollaro.android.charting.chartengine.graphics.drawers;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.GraphElement;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.util.DefaultColors;

import java.util.ArrayList;

public class LineDrawer extends Drawer {
	protected GraphElement _graphElement;
	protected int _kindOfValue;
	protected float _lineWidth;
	protected Color _lineColor;
	protected boolean _lineEndIsRound;
	protected boolean _shouldExtendChart;
	/**
	 * Set by setAntialiasingForDataSet and read by setBackOldAntialiasingSettings, so the two must
	 * be called in that order on the same drawer.
	 */
	protected boolean shouldSetBackOldValue = false;                         
    protected Object antialiasingHintValue;                                                   

	public LineDrawer(Engine engine, Dimension size, VisibleDataSet dataSet, DataSetsGroup dataGroup, boolean extendedDrawing, GraphElement grElement) {
		super(engine, size, dataSet, dataGroup, extendedDrawing);
   	 	this._graphElement = grElement;
		// The value kind passed to the bar-to-point converter for every point.
		this._kindOfValue = 3;
		this._lineWidth = dataSet.getLineWidth();
		this._lineColor = dataSet.getColor();
		// Either extension option adds edge points in getLinePointArray.
		this._shouldExtendChart = dataSet.extendLineChart() || dataSet.extendSinglePointChart();
	}

	public LineDrawer(Engine engine, Dimension size, VisibleDataSet dataSet, DataSetsGroup dataGroup, boolean extendedDrawing, Color color,
			GraphElement grElement) {
		this(engine, size, dataSet, dataGroup, extendedDrawing, grElement);
		_lineColor = color;
	}
		
	protected void drawBars(ElementGraphics g, int startIndex, int endIndex) {
		drawBars(g, _dataSet, startIndex, endIndex, true);
	}

	protected void drawBars(ElementGraphics g, int startIndex, int endIndex, boolean setColor) {
		drawBars(g, _dataSet, startIndex, endIndex, setColor);
	}

    protected void drawBars(final ElementGraphics g, final VisibleDataSet dataSet, final int startIndex, final int endIndex) {
        drawBars(g, dataSet, startIndex, endIndex, true);
    }

	protected void drawBars(final ElementGraphics g, final VisibleDataSet dataSet, final int startIndex, final int endIndex, final boolean setColor) {
		// An empty data set draws nothing and leaves antialiasing untouched.
		if (dataSet.getTotalNrOfBars() == 0) {
			return;
		}
		setAntialiasingForDataSet(g, dataSet);                                       
		final Attributes attribs = dataSet.getAttributes();
		Point[] points = getLinePointArray(dataSet, startIndex, endIndex);
		if (points != null && points.length != 0) {
			final float lineWidth = dataSet.getLineWidth();

			// The shadow is drawn before the main line, so the line covers it.
			if (attribs.getBoolean("drawShadowLine", false)) {
				drawShadow(g, points, lineWidth, 
						(float) attribs.getDouble("shadowLineWidth", lineWidth), 
						attribs.getColor("shadowLineColor", DefaultColors.getInstance().getColor("SHADOW_LINE_COLOR"))
				);
			}
			g.setStroke(lineWidth);
			// Only this drawer's own data set uses _lineColor; any other data set uses its own
			// line color.
			drawChartLine(g, points, dataSet == _dataSet ? _lineColor : dataSet.getLineColor(), setColor);
			drawInnerLine(g, points, dataSet.getInnerLineWidth(), dataSet.getInnerLineColor());
			setBackOldAntialiasingSettings(g);      
		}
	}

	protected Point[] getLinePointArray(VisibleDataSet dataSet, int startIndex, int endIndex) {
		// Returns null for an empty range or one starting past the visible bars. The end is
		// clamped, so start 2 and end 10 over 6 visible bars cover indexes 2 to 5.
		if (startIndex == endIndex || startIndex >= dataSet.getNrOfVisibleBars()) {
			return null;
		}
		ArrayList<Point> path = new ArrayList<Point>();
		Point point = _barPointConverter.convertBarIndexToPoint(dataSet, getSize(), startIndex, _kindOfValue);
		// The left extension point at x 0 uses the first bar's y even when that bar is not
		// displayed.
		if (_shouldExtendChart) {
			path.add(new Point(0, point.y));
		}
		if (dataSet.getBarAtVisibleIndex(startIndex).shouldBeDisplayed()) {
			path.add(new Point(point.x, point.y));
		}
		final int end = Math.min(endIndex, dataSet.getNrOfVisibleBars());
		// Hidden bars are skipped, so the line joins the displayed bars on either side directly.
		for (int index = startIndex + 1; index < end; index++) {
			if (!dataSet.getBarAtVisibleIndex(index).shouldBeDisplayed()) {
				continue;
			}
			point = _barPointConverter.convertBarIndexToPoint(dataSet, getSize(), index, _kindOfValue);
			path.add(new Point(point.x, point.y));
		}
		// The right extension uses the y of the last converted point.
		if (_shouldExtendChart) {
			path.add(new Point(_size.width, point.y));
		}
		return convertToPointsArray(path.toArray());
	}

	protected void drawInnerLine(ElementGraphics g, Point[] polygon, float innerLineWidth, Color innerLineColor) {
		// A width of 0 or less skips the inner line. The end and join codes come from the drawer's
		// own attributes and default to 1.
		if (innerLineWidth > 0F) {
			g.setStroke(innerLineWidth,
					_attribs.getKeyWordsCode("innerlineend", 1, LINE_ENDS),
					_attribs.getKeyWordsCode("innerlinejoin", 1, LINE_JOINS));
			drawChartLine(g, polygon, innerLineColor, true);
		}
	}

	protected void drawInnerLine(ElementGraphics g, Point[] polygon) {
		drawInnerLine(g, polygon, _dataSet.getInnerLineWidth(), _dataSet.getInnerLineColor());
	}

	protected void drawChartLine(ElementGraphics g, Point[] polygon, Color lineColor) {
		drawChartLine(g, polygon, lineColor, true);
	}

	protected void drawChartLine(final ElementGraphics g, final Point[] polygon, final Color lineColor, final boolean setColor) {
		if (setColor) {
			setColor(g, lineColor);
		}
		// Whether to dash, and the dash sizes and width, come from this drawer's own data set,
		// even when another data set's points are drawn.
		if (_dataSet.drawDashLine()) {
			g.drawDashedPolyLine(polygon, _dataSet.getDashSize(), _dataSet.getGapSize(), _lineWidth);
		} else {
			g.drawPolyLine(polygon);
		}
	}

	protected void drawShadow(final ElementGraphics g, final Point[] polygon, final float lineWidth, 
			final float shadowLineWidth, final Color shadowLineColor) {
		// Shifts down by the integer part of lineWidth minus 1 and shifts back by the same amount;
		// for 3.7 that is 2, then -2.
		g.translate(0, (int) lineWidth - 1);
		setColor(g, shadowLineColor);
		setStroke(g, shadowLineWidth);
		g.drawPolyLine(polygon);
		g.translate(0, (int) -lineWidth + 1);
	}

	protected void drawShadow(ElementGraphics g, Point[] polygon, float lineWidth) {
		float shadowLineWidth= (float) _attribs.getDouble("shadowLineWidth", lineWidth);
		Color shadowLineColor = _attribs.getColor("shadowLineColor", DefaultColors.getInstance().getColor("SHADOW_LINE_COLOR"));
		drawShadow(g, polygon, lineWidth, shadowLineWidth, shadowLineColor);
	}
    
    @Override
    protected void setColor(ElementGraphics g, Color color) {
    	// While _drawingShadow is set, color changes are ignored.
    	if (!_drawingShadow) {
    		g.setColor(color);
    	}
    }

	/**
	 * Saves the current rendering hint before applying the data set's setting, and records whether
	 * it must be restored.
	 */
	protected void setAntialiasingForDataSet(ElementGraphics g, VisibleDataSet dataSet) {                         
	    if (!dataSet.isAntialiasingDefined()) {
	        shouldSetBackOldValue = false; 
	    	return;
	    }                                                                      
	    shouldSetBackOldValue = true;
       antialiasingHintValue = g.getRenderingHint();
       g.setAntiAlias(dataSet.getAntialiasing());
	}                                                                                             

	protected void setBackOldAntialiasingSettings(ElementGraphics g){
	    if (!shouldSetBackOldValue) {
	        return; 
	    } 
       g.setRenderingHint();                  
	}
}
