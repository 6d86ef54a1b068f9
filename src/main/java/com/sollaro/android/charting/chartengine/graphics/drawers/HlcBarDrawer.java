/*
 * Draws high-low-close bars: everything is inherited from BarDrawer except drawOpenLine, which is
 * replaced with an empty body so no open mark is drawn.
 */
package com.sollaro.android.charting.chartengine.graphics.drawers;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.GraphElement;

public class HlcBarDrawer extends BarDrawer {

    public HlcBarDrawer(Engine engine, Dimension size, VisibleDataSet dataSet, DataSetsGroup dataGroup, GraphElement graphElement) {
        super(engine, size, dataSet, dataGroup, graphElement);
    }

    /**
     * Leaving this empty is the only change from BarDrawer, so nothing is drawn for the open
     * value.
     */
    @Override
    protected void drawOpenLine(ElementGraphics g, Point barFeatures, int barWidth) {
        // override for hlc bars - do not draw open line
    }

}
