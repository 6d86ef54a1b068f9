/*
 * Draws each bar as a one-pixel vertical line instead of a strip. In simple mode the line runs
 * from the bottom edge up to the bar's point; in zero-axis mode it runs from the zero axis to the
 * point in the rising or falling colour.
 */
package com.sollaro.android.charting.chartengine.graphics.drawers;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.GraphElement;

/**
 * Class for drawing 'straw' type charting element.
 */
public class StrawDrawer extends AxisBarDrawer{
	
	public StrawDrawer(Engine engine, Dimension size, VisibleDataSet dataSet, DataSetsGroup dataGroup, GraphElement elt){
		super(engine, size, dataSet, dataGroup, elt);
	}
	
	protected void drawSimpleBars(ElementGraphics g, int start, int end){
		for(int index = start; index < end; index++){
			Point p = _barPointConverter.convertBarIndexToPoint(_dataSet, getSize(), index, 3);
			setColor(g, getColorForBarAt(index));
			int dh = _size.height - p.y;
			// Lines no more than one pixel tall are skipped.
			if(dh > 1){
				g.drawLine(p.x, _size.height, p.x, p.y);
			}
		}	
	}

	protected void drawZeroAxisBars(ElementGraphics g, int start, int end){
		int zeroAxisCoord = getZeroAxisCoord();

		for(int index = start; index < end; index++){
			_dataSet.getValueForTypeAt(index, 3);
			Point p = _barPointConverter.convertBarIndexToPoint(_dataSet, getSize(), index, 3);
			// A point at or below the axis counts as falling, and its line starts one pixel below
			// the axis; a rising line starts one pixel above it, so the axis row itself is not
			// overdrawn.
			if(p.y < zeroAxisCoord){	// rising
				setColor(g, _risingColor);
				g.drawLine(p.x, zeroAxisCoord - 1, p.x, p.y);
			}else {
				setColor(g, _fallingColor);
				g.drawLine(p.x, zeroAxisCoord + 1, p.x, p.y);
			}
		}
	}
}
