/*
 * Places horizontal-axis labels and optional tick dashes in one row at _yCoord, and subclasses
 * decide only where a label's left edge sits relative to its grid line. Each draw checks that the
 * label lies between the leftmost coordinate and the drawing area width, and the fit checks also
 * require _minSpacing from the last label. That label's edge is kept in _prevXCoord, which draw,
 * drawOptimal and testDrawIfFitsAfter update, so labels must be fed in drawing order: left to
 * right normally, right to left in arabic mode.
 */
package com.sollaro.android.charting.chartengine.graphics.axes.haxisutil;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

public abstract class LabelDrawer {
	protected int _yCoord;
	protected int _drawingAreaWidth;
	protected int _minSpacing;
	protected boolean _arabicMode;
	/**
	 * Holds the edge of the last drawn label: its right side in normal mode and its left side in
	 * arabic mode; it starts at the end that labels grow from.
	 */
	protected int _prevXCoord;
	private final int _leftMostXCoord;
	private final Dimension _size;
	protected Attributes _attribs;

	private final boolean _drawDashes;
	private final boolean _drawDashesOnlyWithLabels;
	private final boolean _omitFirstDashIfNoLabel;
	private final boolean _omitFirstDash;
	/**
	 * Stays true until drawIfFitsAfter first rejects a label, and only that rejection may draw a
	 * dash without a label.
	 */
	boolean firstDash = true;

	public LabelDrawer(int leftMostXCoord, int yCoord, int drawingAreaWidth, int minSpacing, boolean arabicMode, Attributes attribs, Dimension size) {
		_yCoord = yCoord;
		_drawingAreaWidth = drawingAreaWidth;
		_minSpacing = minSpacing;
		_arabicMode = arabicMode;
		_prevXCoord = arabicMode ? drawingAreaWidth : leftMostXCoord;
		_leftMostXCoord = leftMostXCoord;
		_size = size;
		_attribs = attribs;

		_drawDashes = attribs.getBoolean("drawdashes", false);
		_drawDashesOnlyWithLabels = _attribs.getBoolean("drawdashesonlywithlabels", false);
		_omitFirstDashIfNoLabel = _attribs.getBoolean("OmitFirstDashIfNoLabel", false);
		_omitFirstDash = _attribs.getBoolean("OmitFirstDash", false);
	}

	protected abstract int getLabelXCoord(ElementGraphics elemGraphics, String label, int gridXCoord);

	/**
	 * Draws the label when stringFitsAfter accepts it. Otherwise the grid is skipped, except that
	 * the first rejected grid still gets a bare dash if dashes are on and neither
	 * drawdashesonlywithlabels nor OmitFirstDashIfNoLabel is set.
	 */
	public void drawIfFitsAfter(ElementGraphics elemGraphics, String label, int gridXCoord) {
		if (stringFitsAfter(elemGraphics, label, gridXCoord))
			draw(elemGraphics, label, gridXCoord);
		else {
			if (firstDash && _drawDashes && !_drawDashesOnlyWithLabels && !_omitFirstDashIfNoLabel)
				drawDash(elemGraphics, gridXCoord);
			// The flag is cleared only on rejection, so labels drawn earlier do not use up the
			// first bare dash.
			firstDash = false;
		}
	}

	/**
	 * Runs the fit check and, if it passes, moves _prevXCoord to the label's right edge without
	 * drawing anything.
	 */
	public void testDrawIfFitsAfter(ElementGraphics elemGraphics, String label, int gridXCoord) {
		int labelXCoord = getLabelXCoord(elemGraphics, label, gridXCoord);
		if (stringFitsAfter(elemGraphics, label, gridXCoord))
			_prevXCoord = labelXCoord + elemGraphics.stringWidth(label);
	}

	public void resetPreviousXCoord() {
		_prevXCoord = 0;
	}

	public void drawIfFitsAfter(ElementGraphics elemGraphics, LabelInfo labelInfo) {
		drawIfFitsAfter(elemGraphics, labelInfo.getString(), labelInfo.getXCoord());
	}

	/**
	 * Pushes the label to at least _minSpacing past the last label and draws it only if it still
	 * lies inside the area. Example: previous edge 50, spacing 10 and natural x 45 give x 60.
	 */
	public void drawOptimal(ElementGraphics elemGraphics, LabelInfo labelInfo) {
		int labelAtOptimalXCoord = getOptimalXCoord(elemGraphics, labelInfo);
		if (stringInsideArea(elemGraphics, labelInfo.getString(), labelAtOptimalXCoord)) {
			elemGraphics.drawString(labelInfo.getString(), labelAtOptimalXCoord, _yCoord);
			if (!_arabicMode)
				_prevXCoord = labelAtOptimalXCoord + elemGraphics.stringWidth(labelInfo.getString());
			else
				_prevXCoord = labelAtOptimalXCoord - elemGraphics.stringWidth(labelInfo.getString());
		}
	}

	public void drawOptimalIfFitsBefore(ElementGraphics elemGraphics, LabelInfo labelInfo, LabelInfo baseLabel) {
		if (stringAtOptimalFitsBefore(elemGraphics, labelInfo, baseLabel))
			drawOptimal(elemGraphics, labelInfo);
	}

	public void draw(ElementGraphics elemGraphics, String label, int gridXCoord) {
		draw(elemGraphics, label, gridXCoord, false);
	}

	// When unconditional is set, the label is drawn even if it lies outside the area.
	public void draw(ElementGraphics elemGraphics, String label, int gridXCoord, boolean unconditional) {
		int labelXCoord = getLabelXCoord(elemGraphics, label, gridXCoord);

		// The unconditional flag skips only the area check, so _prevXCoord still advances.
		if (stringInsideArea(elemGraphics, label, labelXCoord) || unconditional) {
			elemGraphics.drawString(label, labelXCoord, _yCoord);
			// OmitFirstDash is constant for the drawer, so when set it suppresses the dash for
			// every label drawn here.
			if (_drawDashes && !_omitFirstDash)
				drawDash(elemGraphics, gridXCoord);

			if (!_arabicMode)
				_prevXCoord = labelXCoord + elemGraphics.stringWidth(label);
			else
				_prevXCoord = labelXCoord - elemGraphics.stringWidth(label);
		}
	}

	public void drawDash(ElementGraphics elemGraphics, int gridXCoord) {
		final int length = _attribs.getInt("dashlength", 1);
		final float width = (float)_attribs.getDouble("dashWidth", 1);
		boolean xAxisAboveChart = _attribs.getBoolean("xaxisabovechart", false);

		// The colour is saved and restored so that later label text keeps it, and dashcolor
		// defaults to that same colour.
		Color prevColor = elemGraphics.getColor();
		elemGraphics.setColor(_attribs.getColor("dashcolor", prevColor));
		// Above the chart the dash rises length pixels from size.height; otherwise it hangs down
		// from y 0.
		if (xAxisAboveChart)
			elemGraphics.drawLine(gridXCoord, _size.height, gridXCoord, _size.height - length, width);
		else
			elemGraphics.drawLine(gridXCoord, 0, gridXCoord, length, width);
		elemGraphics.setColor(prevColor);
	}

	public boolean stringFitsAfter(ElementGraphics elemGraphics, String label, int gridXCoord) {
		int labelXCoord = getLabelXCoord(elemGraphics, label, gridXCoord);

		if (!stringInsideArea(elemGraphics, label, labelXCoord))
			return false;

		// Skip over spacing check for the first label to be drawn.
		if (!_arabicMode)
			return _prevXCoord == _leftMostXCoord && labelXCoord >= _leftMostXCoord || labelXCoord - _prevXCoord >= _minSpacing;
		else
			return  _prevXCoord - labelXCoord >= _minSpacing;
	}

	/**
	 * In normal mode labelInfo1, moved to its optimal x, must end _minSpacing before labelInfo2's
	 * natural left edge; in arabic mode the roles swap.
	 */
	public boolean stringAtOptimalFitsBefore(ElementGraphics elemGraphics, LabelInfo labelInfo1, LabelInfo labelInfo2) {
		if (!_arabicMode) {
			int nextLabelXCoord = getLabelXCoord(elemGraphics, labelInfo2);
			int labelAtOptimalXCoord = getOptimalXCoord(elemGraphics, labelInfo1);
			return labelAtOptimalXCoord + elemGraphics.stringWidth(labelInfo1.getString()) + _minSpacing <= nextLabelXCoord;
		} else {
			int nextLabelAtOptimalXCoord = getOptimalXCoord(elemGraphics, labelInfo2);
			int labelXCoord = getLabelXCoord(elemGraphics, labelInfo1);
			return nextLabelAtOptimalXCoord + elemGraphics.stringWidth(labelInfo2.getString()) + _minSpacing <= labelXCoord;
		}
	}

	public boolean stringFitsBefore(ElementGraphics elemGraphics, String label, int gridXCoord, LabelInfo labelInfo) {
		if (!_arabicMode) {
			int nextLabelXCoord = getLabelXCoord(elemGraphics, labelInfo);
			int labelXCoord = getLabelXCoord(elemGraphics, label, gridXCoord);
			return labelXCoord + elemGraphics.stringWidth(label) + _minSpacing <= nextLabelXCoord;
		} else {
			int nextLabelXCoord = getLabelXCoord(elemGraphics, labelInfo);
			int labelXCoord = getLabelXCoord(elemGraphics, label, gridXCoord);
			return nextLabelXCoord + elemGraphics.stringWidth(labelInfo.getString()) + _minSpacing <= labelXCoord;
		}
	}

	protected boolean stringInsideArea(ElementGraphics elemGraphics, String label, int labelXCoord) {
		return labelXCoord + elemGraphics.stringWidth(label) <= _drawingAreaWidth &&
			labelXCoord >= _leftMostXCoord;
	}

	protected int getLabelXCoord(ElementGraphics elemGraphics, LabelInfo labelInfo) {
		return getLabelXCoord(elemGraphics, labelInfo.getString(), labelInfo.getXCoord());
	}

	/**
	 * Keeps the natural position unless it is closer than _minSpacing to the previous edge, in
	 * which case it moves rightward via max or, in arabic mode, leftward via min.
	 */
	protected int getOptimalXCoord(ElementGraphics elemGraphics, LabelInfo labelInfo) {
		if (!_arabicMode)
			return Math.max(_prevXCoord + _minSpacing, getLabelXCoord(elemGraphics, labelInfo));
		else
			return Math.min(_prevXCoord - _minSpacing, getLabelXCoord(elemGraphics, labelInfo));
	}
}
