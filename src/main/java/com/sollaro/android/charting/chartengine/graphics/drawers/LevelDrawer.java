/*
 * Draws a horizontal level line across the full width at the y of the data set's first bar, with
 * an optional label and an optional background above or below the line. drawBars converts bar 0
 * once and passes that point to drawBackground and then to drawLevel, so the line and label are
 * painted over the background. All styling comes from the LevelDataSet's level attributes.
 * setStroke turns the style, width, dash and line-end keys into a single stroke.
 */
package com.sollaro.android.charting.chartengine.graphics.drawers;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Font;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.awtsurrogate.Rectangle;
import com.sollaro.android.charting.chartengine.data.LevelDataSet;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public class LevelDrawer extends Drawer {

    /**
     * Values of the backgroundtype attribute; NO_BACKGROUND skips background drawing.
     */
    public static final int NO_BACKGROUND = 0;
    public static final int BACKGROUND_ABOVE_LINE = 1;
    public static final int BACKGROUND_BELOW_LINE = 2;
    /**
     * Pixel spacing between the texture's diagonal lines.
     */
    public static final int BACKGROUND_TEXTURE_STEP = 20;
    private final Attributes _levelAttributes;
	private final int DASH_SIZE = 5;
	private final int GAP_SIZE = 5;
    private final int LEFT_TEXT_MARGIN = 5;
    private final int BOTTOM_TEXT_MARGIN = 3;
    
    // data set must be of class LevelDataSet in order to call getLevelAttributes()
    public LevelDrawer(final Engine engineIn, final Dimension size,
            final VisibleDataSet dataSet, final DataSetsGroup dataGroup) {
        super(engineIn, size, dataSet, dataGroup, false);
        _levelAttributes = ((LevelDataSet) dataSet).getLevelAttributes();
    }

    @Override
    protected void drawBars(final ElementGraphics graphics, final int startIndex, final int endIndex) {
        // startIndex and endIndex are not used; the level is the first bar's value of kind 3.
        final Point point = _barPointConverter.convertBarIndexToPoint(_dataSet, getSize(), 0, 3);
        drawBackground(graphics, point);
        drawLevel(graphics, point);
    }

    private void drawLevel(final ElementGraphics graphics, final Point point) {
        graphics.setColor(_levelAttributes.getColor("levelColor", Color.BLACK));
        setStroke(graphics, "levelStyle", "LineWidth");
        graphics.drawLine(0, point.y, _size.width, point.y);
        graphics.setFont(_levelAttributes.getFont("font", new Font("Arial", 0, 12)));
        // The label is placed 5 px right of the left edge and 3 px above the line's y.
        graphics.drawString(_levelAttributes.getString("levelText", ""), LEFT_TEXT_MARGIN, point.y - BOTTOM_TEXT_MARGIN);
    }

    private void drawBackground(final ElementGraphics graphics, final Point point) {
        final int backgroundType = _levelAttributes.getInt("backgroundtype", NO_BACKGROUND);
        final Color backgroundColor = _levelAttributes.getColor("backgroundcolor", getDefaultColor());
        
        Rectangle bounds = null;
        // Type 1 covers from the top down to the line; type 2 starts at the line and takes the
        // full drawer height.
        switch (backgroundType) {
            case BACKGROUND_ABOVE_LINE:
                bounds = new Rectangle(0, 0, _size.width, point.y);
                break;
            case BACKGROUND_BELOW_LINE:
                bounds = new Rectangle(0, point.y, _size.width, _size.height);
                break;
        }
        if (backgroundType != NO_BACKGROUND) {
            // The texture is drawn first and the background color is filled over it.
            fillRectWithTexture(graphics, bounds);
            graphics.setColor(backgroundColor);
            graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }
    }

    /**
     * A dash pattern of dashSize then gapSize, each defaulting to 5, is built only when the style
     * reads "dash" in any case. Every other style passes a null pattern.
     */
    protected void setStroke(final ElementGraphics graphics, final String attrKeyStyle, final String attrKeyWidth) {
    	final String lineStyle = _levelAttributes.getString(attrKeyStyle, "solid");
    	final float lineWidth = (float) _levelAttributes.getDouble(attrKeyWidth, 1.0);
    	final boolean isDashedLine = lineStyle.equalsIgnoreCase("dash");
    	final float[] dashPattern = isDashedLine ? new float[] {
    			_levelAttributes.getInt("dashSize", DASH_SIZE), _levelAttributes.getInt("gapSize", GAP_SIZE) } : null;

    	// "round" -> 2, "butt" -> 0, anything else or missing -> 1
    	int lineEnd = 2;
    	if (_levelAttributes.containsKey("LineEnd")) {
    		final int otherLineEnd = _levelAttributes.getString("LineEnd", "").equalsIgnoreCase("butt") ? 0 : 1;
    		if (!_levelAttributes.getString("LineEnd", "").equalsIgnoreCase("round")) {
    			lineEnd = otherLineEnd;
    		}
    	} else {
    		lineEnd = 1;
    	}

    	graphics.setStroke(lineWidth, lineEnd, 1, dashPattern);
    }

    /**
     * Fills the rectangle with diagonal lines spaced BACKGROUND_TEXTURE_STEP apart.
     * 
     * @param graphics the graphics object
     * @param bounds the bounds of the rectangle to fill with the texture
     */
    private void fillRectWithTexture(final ElementGraphics graphics, final Rectangle bounds) {
        graphics.setColor(Color.DARK_GRAY);
        // Each line starts on the top edge at x+d and ends on the left edge at y+d. Past the
        // bottom edge the end slides along the bottom, and past the right edge the start slides
        // down the right side. Example: bounds 0,0,100,50 with d 120 give a line from (100,20) to
        // (70,50).
        for (int diagonalPos = 0; diagonalPos < bounds.width + bounds.height; diagonalPos += BACKGROUND_TEXTURE_STEP) {
            int startX = bounds.x + diagonalPos;
            int startY = bounds.y;
            int endX = bounds.x;
            int endY = bounds.y + diagonalPos;
            if (endY > bounds.y + bounds.height) {
                endX = bounds.x + diagonalPos - bounds.height;
                endY = bounds.y + bounds.height;
            }
            if (startX > bounds.x + bounds.width) {
                startX = bounds.x + bounds.width;
                startY = bounds.y + diagonalPos - bounds.width;
            }
            graphics.drawLine(startX, startY, endX, endY);
        }
    }
    
    /**
     * Builds the default from white #ffffff, with a fourth component of 0 parsed from the hex text
     * "00".
     */
    private Color getDefaultColor() {
    	final String level = "00";
    	final String hexaColor = "#ffffff";

    	final Color color = Color.decode(hexaColor.trim());
    	return new Color(color.red, color.green, color.blue, Integer.valueOf(level, 16).intValue());
    }
}
