/*
 * Places each label so that its right edge ends on its grid line, and leaves spacing, area checks
 * and dashes to LabelDrawer.
 */
package com.sollaro.android.charting.chartengine.graphics.axes.haxisutil;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public class RightAlignedLabelDrawer extends LabelDrawer {

	public RightAlignedLabelDrawer(int leftMostXCoord, int yCoord, int drawingAreaWidth, int minSpacing, boolean arabicMode, Attributes attribs, Dimension size) {
		super(leftMostXCoord, yCoord, drawingAreaWidth, minSpacing, arabicMode, attribs, size);
	}

	@Override
	protected int getLabelXCoord(ElementGraphics elemGraphics, String label, int gridXCoord) {
		// Example: grid at 200 with a 40-wide label puts the left edge at 160.
		return gridXCoord - elemGraphics.stringWidth(label);
	}
}
