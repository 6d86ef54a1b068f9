package com.sollaro.android.charting.chartengine.graphics.grids;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.data.Period;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.converters.HorizontalMetrics;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

/**
 * Vertical grid for a time span based x axis. The optional "period" attribute
 * sets the frequency of the grid lines.
 */
public class TimeSpanVerticalGrid extends VerticalGrid {

    /** variables for getting date to x coordinate conversions */
    private final HorizontalMetrics _metrics;

    public TimeSpanVerticalGrid(Engine engine, DataSetsGroup dataGroup, Dimension size, Attributes attribs) {
        super(engine, dataGroup, size, attribs);

        // Fetched once at construction; VerticalGridElement builds a new instance per draw.
        _metrics = _dataGroup.getHorizontalMetrics();
    }

    /**
     * calculate x coordinates for each grid line based on period within the
     * daterange_ and the length of the datarange
     */
    @Override
    protected int [] getGridCoords() {
        // With no "period" attribute, null is passed and the spacing is left to the horizontal
        // metrics.
        final Period period = _attribs.getPeriod("period", null);

        return _metrics.getGridCoords(_size.width, period);
    }

    /** draw all the grid lines, if the group has a date range */
    @Override 
    public void drawElement(ElementGraphics g) {
        // Without a date range no grid is drawn; clipping and colour in the base drawElement are
        // never reached.
        if(_dataGroup.getDateRange() == null) return;

        super.drawElement(g);

    }

}
