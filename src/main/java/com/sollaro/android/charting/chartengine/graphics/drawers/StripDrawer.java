/*
 * Draws each bar as a filled vertical strip centred on the bar's x. In simple mode the strip runs
 * from the bottom edge up to the bar's point; in zero-axis mode it runs from the zero axis toward
 * the point in the rising or falling colour. Both paths size the strip with getHalfStripWidth and
 * paint it through fillStrip, which subclasses override to change the fill style.
 */
package com.sollaro.android.charting.chartengine.graphics.drawers;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.GraphElement;

public class StripDrawer extends AxisBarDrawer{

	public StripDrawer(Engine engine, Dimension size, VisibleDataSet dataSet, DataSetsGroup dataGroup, GraphElement elt){
		super(engine, size, dataSet, dataGroup, elt);
	}
	
	protected void drawSimpleBars(ElementGraphics g, int start, int end){
		int halfStripWidth = getHalfStripWidth();
		for(int index = start; index < end; index++){
			Point p = _barPointConverter.convertBarIndexToPoint(_dataSet, getSize(), index, 3);
			setColor(g, getColorForBarAt(index));
			// Strips no more than one pixel tall are skipped.
			int dh = _size.height - p.y;
			if(dh > 1){
				fillStrip(g, p, halfStripWidth, dh);
			}
		}	
	}

	protected void drawZeroAxisBars(ElementGraphics g, int start, int end){
		int halfStripWidth = getHalfStripWidth();
		int zeroAxisCoord = _barPointConverter.getBarsZeroAxisCoord(_dataSet, getSize());
		for(int index = start; index < end; index++){
			double val = _dataSet.getValueForTypeAt(index, 3);
			// Zero values draw nothing.
			if(val == 0){
				continue;
			}
			Point p = _barPointConverter.convertBarIndexToPoint(_dataSet, getSize(), index, 3);
			// With the axis at 100, a point at 60 fills 60..100 in the rising colour, while a
			// point at 130 fills from 101 with height 30 in the falling colour, so the axis row
			// itself stays unpainted.
			if(p.y < zeroAxisCoord){	// rising
				setColor(g, _risingColor);
				fillStrip(g, p, halfStripWidth, zeroAxisCoord - p.y);
			}else {
				setColor(g, _fallingColor);
				fillStrip(g, new Point(p.x, zeroAxisCoord + 1), halfStripWidth, p.y - zeroAxisCoord);
			}
		}
	
	}
	
	/**
	 * Returns integer half strip width.
	 * @return Integer half strip width.
	 */
	protected int getHalfStripWidth(){
		// Bar dash width times the data set's stripweight (default 1), rounded: 4 × 1.5 gives 6,
		// so strips are 13 pixels wide.
		int halfStripWidth = (int)Math.round(_barPointConverter.getBarDashWidth(_dataSet, _size.width, false)
																												* _dataSet.getAttributes().getDouble("stripweight", 1));
		return halfStripWidth;
	}
	
	/**
	 * Strip can be filled in different ways. Default implementation of this method is to use 3D effect
	 * filling.
	 */
	protected void fillStrip(ElementGraphics g, Point p, int halfStripWidth, int dh){
		// Draws a raised 3D rectangle with the same geometry as the flat fill.
		g.fill3DRect(p.x - halfStripWidth, p.y, halfStripWidth*2 + 1, dh, true);
	}
}
