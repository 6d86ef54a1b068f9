/*
 * Replaces the parent's raised 3D strip fill with a flat rectangle of the same size.
 */
package com.sollaro.android.charting.chartengine.graphics.drawers;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.GraphElement;

public class PlainStripDrawer extends StripDrawer{
	
	public PlainStripDrawer(Engine engine, Dimension size, VisibleDataSet dataSet, DataSetsGroup dataGroup, GraphElement elt){
		super(engine, size, dataSet, dataGroup, elt);
	}
	
	protected void fillStrip(ElementGraphics g, Point p, int halfStripWidth, int dh){
		// The strip covers halfStripWidth pixels on each side of p.x plus the centre pixel, so
		// half width 3 at x 50 spans x 47 through 53; it runs dh pixels down from p.y.
		g.fillRect(p.x - halfStripWidth, p.y, halfStripWidth*2 + 1, dh);
	}
}
