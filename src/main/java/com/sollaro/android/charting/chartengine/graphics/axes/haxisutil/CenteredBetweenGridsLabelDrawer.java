/*
 * Centres each label in the gap between its grid line and the next grid coordinate to its right.
 * The right side of the gap falls back to the drawing area width when no later grid exists. All
 * other placement, spacing and dash handling comes from LabelDrawer.
 */
package com.sollaro.android.charting.chartengine.graphics.axes.haxisutil;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public class CenteredBetweenGridsLabelDrawer extends LabelDrawer {
	private final int[] _gridCoords;

	public CenteredBetweenGridsLabelDrawer(int leftMostXCoord, int yCoord, int drawingAreaWidth, int minSpacing, boolean arabicMode, Attributes attribs, Dimension size, int[] gridCoords) {
		super(leftMostXCoord, yCoord, drawingAreaWidth, minSpacing, arabicMode, attribs, size);
		_gridCoords = gridCoords;
	}

	@Override
	protected int getLabelXCoord(ElementGraphics elemGraphics, String label, int gridXCoord) {
		// Example: grid at 100, next grid at 160, label 20 wide gives 100 + 30 - 10 = 120, so the
		// label's centre sits at 130.
		return gridXCoord + (findNextXCoord(gridXCoord) - gridXCoord) / 2 - elemGraphics.stringWidth(label) / 2;
	}

	private int findNextXCoord(int gridXCoord) {
		// Returns the first entry strictly greater than gridXCoord, which is the next grid to the
		// right when the array is ascending.
		for (int i = 0; i < _gridCoords.length; ++i) {
			if (_gridCoords[i] > gridXCoord)
				return _gridCoords[i];
		}

		return _drawingAreaWidth;
	}
}
