package com.sollaro.android.charting.chartengine.graphics.grids;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.data.Period;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.converters.HorizontalMetrics;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

/**
 * Vertical grid for a bar based x axis. The "period" attribute sets the
 * frequency of the grid lines; by default the next larger period of the group
 * is used.
 */
public class BarsVerticalGrid extends VerticalGrid {
    /** variables for getting date to x coordinate conversions */
    private final HorizontalMetrics _metrics;
    private final VisibleDataSet _dataSet;

    public BarsVerticalGrid(final Engine engine,
            final DataSetsGroup dataGroup,
            final Dimension size,
            final Attributes attribs) {
        super(engine, dataGroup, size, attribs);

        _metrics = _dataGroup.getHorizontalMetrics();
        // Grid positions are computed against the data set with the widest date range in the
        // group, fetched once at construction.
        _dataSet = _dataGroup.getDataSetWithWidestDateRange();
    }

    /**
     * calculate x coordinates for each grid line based on period within the
     * daterange_ and the length of the datarange
     */
    @Override
    protected int [] getGridCoords() {
        // Without a "period" attribute, lines fall at the group's next larger period, so there are
        // fewer grid lines than bars.
        final Period period = _attribs.getPeriod("period", _dataGroup.getGroupPeriod().getNextLargerPeriod());

        return _metrics.getGridCoords(_dataSet, _size.width, period);
    }

    /** draw all the grid lines, if the group contains data */
    @Override 
    public void drawElement(final ElementGraphics g) {
        // With no data, nothing is drawn at all; the base drawElement with its clipping and colour
        // setup is never reached.
        if(_dataGroup.containsData())
            super.drawElement(g);

    }

}
