/*
 * Draws horizontal grid lines or bands across the element's width, at y coordinates taken from the
 * group's vertical metrics. GridElement.drawElement sets the colour, fetches the coordinates
 * through getGridCoords and then calls the method here that matches the configured style, so each
 * drawing method only paints with the colour already set on g. The line and dashed styles honour a
 * "horizontalgridmargins" inset, while the striped and inverted styles fill rectangles between
 * coordinates.
 */
package com.sollaro.android.charting.chartengine.graphics.grids;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public class HorizontalGrid extends GridElement {

    /**
     * Set from the "InverseStripedGrid" attribute; when true the striped style fills the other set
     * of alternate bands and leaves the area below the largest coordinate unfilled.
     */
    private boolean _inverseStripedGrid = false;

    public HorizontalGrid(final Engine engine, final DataSetsGroup dataGroup, final Dimension size, final Attributes attribs) {
        super(engine, dataGroup, size, attribs);

        _inverseStripedGrid = _attribs.getBoolean("InverseStripedGrid", _inverseStripedGrid);
    }

    /**
     * Reverses ascending coordinates into descending order, then fills alternate bands. For
     * example [10,40,70,100] becomes [100,70,40,10]; the even length fills 0..10, the normal pass
     * fills 40..70 and the final fill covers 100 to the bottom, while the inverse pass fills
     * 10..40 and 70..100 instead.
     */
    @Override 
    protected void drawStripedGrid(final ElementGraphics g,
            final int[] gridCoords) {
        int [] modetCoords;
        final int length = gridCoords.length;
        modetCoords =new  int[length] ;

        // order the coordinates so that they descend
        if(gridCoords.length>=2)
            if(gridCoords[1]>gridCoords[0])
                for(int i=0;i<gridCoords.length;i++) 
                    modetCoords[i] = gridCoords[gridCoords.length-1-i];
            else
                for(int i=0;i<gridCoords.length;i++)
                    modetCoords[i] = gridCoords[i];


        if (length % 2 == 0)
            g.fillRect(0, 0, _size.width, modetCoords[length - 1]);


        if(_inverseStripedGrid)
            for (int i = length - 1; i > 0; i--) {
                if ((i % 2) == 1)
                    g.fillRect(0, modetCoords[i], _size.width, modetCoords[i - 1] - modetCoords[i]);
            }
        else
            for (int i = length - 1; i > 0; i--) {
                if ((i % 2) == 0)
                    g.fillRect(0, modetCoords[i], _size.width, modetCoords[i - 1] - modetCoords[i]);
            }


        if(_inverseStripedGrid==false)
            g.fillRect(0, modetCoords[0], _size.width, _size.height - modetCoords[0]);
    }

    @Override
    protected void drawLineGrid(final ElementGraphics g, final int[] gridCoords) {
        // Lines are dropped inside the margin only when clipping is on; with margin 5 and height
        // 100, a line at y=5 or y=95 is skipped and one at y=6 is drawn.
        final int margin = _attribs.getInt("horizontalgridmargins", 0);
        final int height = _size.height;

        for (int i = 0; i < gridCoords.length; i++) {
            final int y = gridCoords[i];

            if(_useCliping) {
                if(y > margin && y < height - margin)
                    g.drawLine(0, y, _size.width - 1, y, _lineWidth);
            } else {
                g.drawLine(0, y, _size.width - 1, y, _lineWidth);
            }
        }
    }


    @Override
    protected void drawDashedGrid(final ElementGraphics g, final int[] gridCoords) {
        // Unlike the line style, the margin test applies here whether or not clipping is used.
        final int margin = _attribs.getInt("horizontalgridmargins", 0);
        final int height = _size.height;

        for (int i = 0; i < gridCoords.length; i++) {
            final int y = gridCoords[i];
            if(y > margin && y < height - margin)
                g.drawDashedPolyLine(new Point[]{new Point(0, y),
                        new Point(_size.width, y)}, _dashSize, _gapSize, _lineWidth);
        }
    }

    /** draw gridlines in an inverted pyramid style */
    @Override
    protected void drawInvertedLineGrid(final ElementGraphics g, final int[] gridCoords) {
        // Fills from the bottom upward, one band per pair of neighbouring coordinates, each
        // reaching from the midpoint of that pair down to the previous midpoint, so descending
        // coordinates are expected. With height 200, coords [180,120,60] and line width 2, the
        // bands cover y 151..198 and 91..148, leaving gaps of the line width at the midpoints.
        int previousMedian = _size.height;
        int y1;
        int y2;

        for (int iHorizontal = 0; iHorizontal < gridCoords.length - 1; iHorizontal++) {
            y1 = gridCoords[iHorizontal];
            y2 = gridCoords[iHorizontal + 1];
            final int medianPoint = y1 - (y1 - y2) / 2;
            final int height = previousMedian - medianPoint - (int) _lineWidth;

            g.fillRect(0, medianPoint + (int) (_lineWidth / 2), _size.width, height);
            previousMedian = medianPoint;
        }

    }

    /**
     * The striplastgrid style draws nothing on a horizontal grid.
     */
    @Override 
    protected void drawStripedLastGrid(final ElementGraphics g, final int []gridCoords ) {
    }        

    /**
     * calculate y coordinates for each grid line based on value scaling and
     * number of horizontal lines
     */
    @Override
    protected int[] getGridCoords() {
        final int height = _size.height;

        return _dataGroup.getVerticalMetrics().getGridCoords(height);
    }


}
