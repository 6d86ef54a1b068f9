/*
 * Fills the area under two data sets' lines, the main one in the mountain colour and the comparing
 * one in its own colour, then draws both lines on top.
 */
package com.sollaro.android.charting.chartengine.graphics.drawers;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.GraphElement;

public class MountainDifferenceDrawer extends MountainDrawer{
	private final VisibleDataSet _comparingDataSet;
	
	public MountainDifferenceDrawer(Engine engine, Dimension size, VisibleDataSet dataSet, VisibleDataSet comparingDS,
			DataSetsGroup dataGroup, GraphElement elt){
		super(engine, size, dataSet, dataGroup, elt);
		_comparingDataSet = comparingDS;
	}
	
	protected void drawBars(ElementGraphics g, int start, int end){
		// Both areas reach down to the bottom edge, because this override replaces the parent's
		// drawMountainArea and so skips its mountainBase, gradient and inverted settings.
		int zeroAxisCoord = _size.height;
		g.setColor(_mountainColor);
		g.fillPolygon(getMountainPolygon(_dataSet, start, end, _kindOfValue, zeroAxisCoord));
		g.setColor(_comparingDataSet.getColor());
		// The comparing area is painted second, so it covers the main area wherever the two
		// overlap.
		g.fillPolygon(getMountainPolygon(_comparingDataSet, start, end, _kindOfValue, zeroAxisCoord));
		drawBars(g, _dataSet, start, end);
		drawBars(g, _comparingDataSet, start, end);
	}
}
