/*
 * Places each label so that its centre lies on its grid line, and leaves spacing, area checks and
 * dashes to LabelDrawer.
 */
package com.sollaro.android.charting.chartengine.graphics.axes.haxisutil;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public class CenteredLabelDrawer extends LabelDrawer {

	public CenteredLabelDrawer(int leftMostXCoord, int yCoord, int drawingAreaWidth, int minSpacing, boolean arabicMode, Attributes attribs, Dimension size) {
		super(leftMostXCoord, yCoord, drawingAreaWidth, minSpacing, arabicMode, attribs, size);
	}

	@Override
	protected int getLabelXCoord(ElementGraphics elemGraphics, String label, int gridXCoord) {
		// Example: grid at 100 with a 30-wide label gives 85; with odd widths, integer division
		// drops the half pixel.
		return gridXCoord - elemGraphics.stringWidth(label) / 2;
	}
}
