package com.sollaro.android.charting.chartengine.graphics.drawers;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.data.Chartable;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.GraphElement;

import java.util.Vector;

/**
 * Bar drawer. Used for bar-line graphics
 */
public class BarDrawer extends Drawer {
	protected Color _equalColor;
	protected Color _fallingColor;
	protected Color _risingColor;

	/**
	 * Filled by drawBarAtIndex with four points per bar in the order low, high, close, open. It is
	 * rebuilt in drawBars, so drawBarAtIndex must run only after drawBars has created it.
	 */
	protected Vector _pointsVector;

	// chart element which this drawer is used to draw within
	protected GraphElement _graphElement;

	public BarDrawer(final Engine engine, final Dimension size, final VisibleDataSet dataSet,
			final DataSetsGroup dataGroup, final GraphElement graphElement) {
		super(engine, size, dataSet, dataGroup, false);
		_graphElement = graphElement;

		// This overridable method runs inside the constructor, before any subclass fields are set.
		// An override may only rely on state set up by Drawer, such as _attribs.
		if (useMainColor()) {
			final Color mainColor = dataSet.getColor();
			_equalColor = mainColor;
			_fallingColor = mainColor;
			_risingColor = mainColor;
		} else {
			_equalColor = _dataSet.getEqualColor();
			_fallingColor = _dataSet.getFallingColor();
			_risingColor = _dataSet.getRisingColor();
		}
	}

	/**
	 * Indicates if the bar colors are same as the dataset main color
	 */
	protected boolean useMainColor() {
		return _attribs.getBoolean("usemaincolorforbars", false);
	}

	/**
	 * Returns color for bar at index
	 */
	protected Color getColorForBarAt(final int barIndex) {
		// With open/close coloring, the bar's own direction decides the color. Otherwise the
		// visible close orientation does: 0 is equal, 2 is falling, and any other value is rising.
		if (_dataSet.barColorsDependsOnOpenClose()) {
			final Chartable bar = _dataSet.getBarAtVisibleIndex(barIndex);
			if (bar.isFalling()) {
				return _fallingColor;
			} else if (bar.isRising()) {
				return _risingColor;
			} else {
				return _equalColor;
			}
		} else {
			final int orientation = _dataSet.getVisibleCloseOrientation(barIndex);
			if (orientation == 0) {
				return _equalColor;
			} else if (orientation == 2) {
				return _fallingColor;
			} else {
				return _risingColor;
			}
		}
	}

	/**
	 * Draws the bars
	 * @param g -
	 *            graphics object
	 * @param index -
	 *            index of the first bar to draw
	 * @param rightEdge -
	 *            index after the last bar to draw
	 */
	@Override
	protected void drawBars(final ElementGraphics g, final int index, final int rightEdge) {
		g.setAntiAlias(_dataSet.getAntialiasing());

		_pointsVector = new Vector();

		// A width of 0 becomes 1, so every bar still gets a visible open and close tick.
		final int barWidth = _barPointConverter.getBarDashWidth(_dataSet, _size.width,
				_attribs.getBoolean("MinimizeBarsOpenCloseLine", false));
		final int actualBarWidth = barWidth == 0 ? 1 : barWidth;

		// rightEdge is exclusive, and the color is set before each bar so drawBarAtIndex and
		// subclasses draw with it.
		for (int barIndex = index; barIndex < rightEdge; ++barIndex) {
			g.setColor(getColorForBarAt(barIndex));
			drawBarAtIndex(g, barIndex, actualBarWidth);
		}
	}

	/**
	 * Draws the bar
	 * @param g -
	 *            graphics object
	 * @param barIndex -
	 *            index of bar that is drawn now
	 * @param barWidth -
	 *            width of the bar in points
	 */
	protected void drawBarAtIndex(final ElementGraphics g, final int barIndex, final int barWidth) {
		// The last argument selects the value: 2, 1, 3 and 0 give the points stored as low, high,
		// close and open.
		final Point low = _barPointConverter.convertBarIndexToPoint(_dataSet, getSize(), barIndex,
				2);
		final Point high = _barPointConverter.convertBarIndexToPoint(_dataSet, getSize(), barIndex,
				1);
		final Point close = _barPointConverter.convertBarIndexToPoint(_dataSet, getSize(), barIndex,
				3);
		final Point open = _barPointConverter.convertBarIndexToPoint(_dataSet, getSize(), barIndex,
				0);

		_pointsVector.addElement(low);
		_pointsVector.addElement(high);
		_pointsVector.addElement(close);
		_pointsVector.addElement(open);

		drawLowHighLine(g, low, high);
		drawCloseLine(g, close, barWidth);
		drawOpenLine(g, open, barWidth);
	}

	/**
	 * Drawing line from low value to high value
	 * @param g - graphics object
	 * @param low - coordinates of the low value
	 * @param high - coordinates of the high value
	 */
	protected void drawLowHighLine(final ElementGraphics g, final Point low, final Point high) {
		g.setStroke(2.0F);
		g.drawLine(low.x, low.y, high.x, high.y);
	}

	/**
	 * Drawing close value line
	 * @param g - graphics object
	 * @param close - close value coordinates
	 * @param barWidth - width of the bar in points
	 */
	protected void drawCloseLine(final ElementGraphics g, final Point close, final int barWidth) {
		g.setStroke(1.0F);
		// Ticks are at least 2 wide. The close tick extends right of the bar and the open tick
		// extends left.
		final int actualBarWidth = barWidth < 2 ? 2 : barWidth;
		g.drawLine(close.x, close.y, close.x + actualBarWidth, close.y);
	}

	/**
	 * Drawing open value line
	 * @param g - graphics object
	 * @param open - open value coordinates
	 * @param barWidth - width of the bar in points
	 */
	protected void drawOpenLine(final ElementGraphics g, final Point open, final int barWidth) {
		g.setStroke(1.0F);
		final int actualBarWidth = barWidth < 2 ? 2 : barWidth;
		g.drawLine(open.x, open.y, open.x - actualBarWidth, open.y);
	}
}
