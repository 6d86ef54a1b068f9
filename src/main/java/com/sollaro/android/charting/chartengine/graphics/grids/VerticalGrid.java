/*
 * Draws vertical grid lines, dashes or bands at x coordinates chosen by a subclass through
 * getGridCoords, each spanning the element's full height. The line, dashed and plain striped
 * styles skip the first coordinate when "omitfirstgridline" is set, and no margin is applied to
 * any style.
 */
package com.sollaro.android.charting.chartengine.graphics.grids;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public abstract class VerticalGrid extends GridElement {

    public VerticalGrid(final Engine engine, final DataSetsGroup dataGroup, final Dimension size, final Attributes attribs) {
        super(engine, dataGroup, size, attribs);
    }

    @Override
    protected void drawDashedGrid(final ElementGraphics g, final int[] gridCoords) {
        int startIndex = _omitFirstGridLine ? 1 : 0;
        for (int i = startIndex; i < gridCoords.length; i++) {
            final int x = gridCoords[i];

            g.drawDashedPolyLine(new Point[]{new Point(x, 0),
                    new Point(x, _size.height)}, _dashSize, _gapSize, _lineWidth);
        }

    }

    /**
     * Fills the band from each even-indexed coordinate to the next. With width 200 and coords
     * [0,50,100], it fills 0..50 and, because the last index is even, 100..200. Omitting the first
     * line only skips index 0, since parity is still taken from the index.
     */
    @Override
    protected void drawStripedGrid(final ElementGraphics g, final int[] gridCoords) {
        int startIndex = _omitFirstGridLine ? 1 : 0;
        for (int i = startIndex; i < gridCoords.length - 1; i++) {
            if ((i % 2) == 0) {
                final int x = gridCoords[i];

                g.fillRect(x, 0, gridCoords[i + 1] - x, _size.height);
            }
        }

        if (((gridCoords.length - 1) % 2) == 0)
            g.fillRect(gridCoords[gridCoords.length - 1], 0, _size.width - gridCoords[gridCoords.length - 1], _size.height);

    }

    @Override 
    protected void drawStripedLastGrid(final ElementGraphics g, final int []gridCoords ) {
        // Fills only the area from the last coordinate to the right edge.
        g.fillRect(gridCoords[gridCoords.length -1], 0, _size.width - gridCoords[gridCoords.length - 1],_size.height);
    }
    
    @Override
    protected void drawInvertedLineGrid(final ElementGraphics g, final int[] gridCoords) {
        // The inverted style has no vertical form and is drawn as plain lines.
        drawLineGrid(g, gridCoords);
    }

    @Override
    protected void drawLineGrid(final ElementGraphics g, final int[] gridCoords) {
        int startIndex = _omitFirstGridLine ? 1 : 0;
        for (int i = startIndex; i < gridCoords.length; i++) {
            final int x = gridCoords[i];

            g.drawLine(x, 0, x, _size.height, _lineWidth);
        }
    }

    /**
     * calculate x coordinates for each grid line based on period within the
     * daterange_ and the length of the datarange
     * 
     * @return int[]
     */
    @Override
    protected abstract int[] getGridCoords();

}
