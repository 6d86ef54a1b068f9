package com.sollaro.android.charting.chartengine.graphics.grids;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.AttributedElement;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.util.DefaultColors;
import com.sollaro.android.charting.chartengine.util.KeyWords;

/**
 * Base for the grid of one data sets group. Style, colour, line width and dash settings come from
 * the attributes; subclasses supply the coordinates and one draw method per style.
 */
public abstract  class GridElement extends AttributedElement {
    /** the default gridline style */
    protected static final int LINE = 0;

    /** dashed gridline style */
    protected static final int DASHED = 1;

    /** draws every other grid line */
    protected static final int STRIP = 2;

    /** draw lines in inverted fashion */
    protected static final int INVERTED_LINE = 3;

    /** draw strip for last grid line */
    protected static final int STRIP_LAST_GRID = 4;

    /** possible layout types */
    private static final KeyWords GRID_TYPES = new KeyWords(new String[] { "line", "dash", "strip", "invertedline", "striplastgrid" }, new int[] {
            LINE, DASHED, STRIP, INVERTED_LINE, STRIP_LAST_GRID });

    /** horizontal line style */
    protected int _style;

    /** if true then the first grid line is not drawn */
    protected boolean _omitFirstGridLine = false;

    /** color */
    protected Color _gridColor;

    /** line width */
    float _lineWidth = 1.0f;

    /** dash size for dashed grid lines */
    int _dashSize = 1;

    /** gap size for dashed grid lines */
    int _gapSize = 1;

    /** data group the grid is drawn for */
    protected DataSetsGroup _dataGroup;

    public GridElement(final Engine engine,
                       final DataSetsGroup dataGroup, 
                       final Dimension size,
                       final Attributes attribs) {
        super(engine, size, attribs);

        // The group is registered for initialisation here and again on every draw.
        _engine.addDataSetGroupToInitialise(dataGroup);

        // A missing or unknown "style" gives LINE; the switch in drawElement also sends any other
        // code to drawLineGrid.
        _style = attribs.getKeyWordsCode("style", LINE, GRID_TYPES);

        final Color defaultGrid = DefaultColors.getInstance().getColor("GRID_COLOR");
        _gridColor = attribs.getColor("color", defaultGrid);

        // Read as a double and narrowed to float.
        _lineWidth = (float) attribs.getDouble("linewidth", 1.0d);

        _dashSize = _attribs.getInt("dashsize", 5);
        // The field defaults of 1 are replaced here: dashsize defaults to 5, and gapsize defaults
        // to the resolved dash size, so "dashsize" 8 alone gives 8 on, 8 off.
        _gapSize = _attribs.getInt("gapsize", _dashSize);

        _dataGroup = dataGroup;
        _omitFirstGridLine = _attribs.getBoolean("omitfirstgridline", false);
    }

    /**
     * get x or y coordinates required to draw grid depending on if horizontal
     * or vertical grid lines required.
     * 
     * @return int[]
     */
    protected abstract int[] getGridCoords();

    /** draw grid lines */
    @Override
    public void drawElement(final ElementGraphics g) {
        // Requested again on each draw, before getGridCoords reads the group's metrics.
        _engine.addDataSetGroupToInitialise(_dataGroup);

        // Clips to the element's own bounds, so strips and lines stay inside it.
        if (_useCliping) {
            g.setClip(0, 0, _size.width, _size.height);
        }

        // The grid colour is set only when no gradient is active, so an active gradient is left in
        // place for the fills.
        if(!g.isGradientUsed())
            g.setColor(_gridColor);

        final int [] gridCoords = getGridCoords();

        switch (_style) {
        case DASHED:
            drawDashedGrid(g, gridCoords);
            break;

        case STRIP:
            drawStripedGrid(g, gridCoords);
            break;

        case INVERTED_LINE:
            drawInvertedLineGrid(g, gridCoords);
            break;

        case STRIP_LAST_GRID:
            drawStripedLastGrid(g, gridCoords);
            break;

        case LINE:
        default:
            drawLineGrid(g, gridCoords);
            break;
        }
    }

    protected abstract void drawDashedGrid(ElementGraphics g, int[] gridCoords);

    protected abstract void drawStripedGrid(ElementGraphics g, int[] gridCoords);

    protected abstract void drawInvertedLineGrid(ElementGraphics g, int[] gridCoords);

    protected abstract void drawStripedLastGrid(ElementGraphics g, int[] gridCoords);

    protected abstract void drawLineGrid(ElementGraphics g, int[] gridCoords);
}
