/*
 * Places each label's left edge exactly on its grid line, so labels extend rightward and spacing
 * and area checks come from LabelDrawer.
 */
package com.sollaro.android.charting.chartengine.graphics.axes.haxisutil;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public class LeftAlignedLabelDrawer extends LabelDrawer {

	public LeftAlignedLabelDrawer(int leftMostXCoord, int yCoord, int drawingAreaWidth, int minSpacing, boolean arabicMode, Attributes attribs, Dimension size) {
		super(leftMostXCoord, yCoord, drawingAreaWidth, minSpacing, arabicMode, attribs, size);
	}

	@Override
	protected int getLabelXCoord(ElementGraphics elemGraphics, String label, int gridXCoord) {
		// The label width is not needed here, because the grid coordinate itself is the left edge.
		return gridXCoord;
	}
}
