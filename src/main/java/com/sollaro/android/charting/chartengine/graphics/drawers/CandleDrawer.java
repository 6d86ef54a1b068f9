/*
 * Draws each visible bar as a candlestick, in one of three styles chosen by the "candletype"
 * attribute. BarDrawer.drawBars creates the point list, sets a colour for each bar and then calls
 * drawBarAtIndex. drawBarAtIndex fills the shared fields low, high, close, open, currentBar and
 * currentColor before it dispatches to a style method. The style methods read only those fields,
 * so they must run after the fields are set for the same bar. Each style draws two wicks and a
 * body for a rising or falling bar, or a plain cross for an unchanged bar.
 */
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
import com.sollaro.android.charting.chartengine.util.DefaultColors;
import com.sollaro.android.charting.chartengine.util.KeyWords;

/**
 * Candle-line drawer
 */
public class CandleDrawer extends BarDrawer {
	private static final int PREVIOUS_CLOSE_DEPENDED = 0;
	private static final int FULL_BODY_CANDEL = 1;
	private static final int FULL_RED_EMPTY_GREEN_CANDEL = 2;

	/**
	 * Maps the keyword text of the "candletype" attribute to the three style codes.
	 */
	private static final KeyWords CANDEL_TYPES = new KeyWords(new String[] { "previousclosedepended",
			"fullbody", "fullredemptygreen" }, new int[] { PREVIOUS_CLOSE_DEPENDED, FULL_BODY_CANDEL,
			FULL_RED_EMPTY_GREEN_CANDEL });

	/**
	 * low through currentColor are rewritten for every bar and are valid only during that bar's
	 * drawBarAtIndex call.
	 */
	private Point low;
	private Point high;
	private Point close;
	private Point open;
	private Chartable currentBar;
	private Color currentColor;
	private final Color _transparentColor;

	public CandleDrawer(final Engine engine, final Dimension size, final VisibleDataSet dataSet,
			final DataSetsGroup dataGroup, final GraphElement graphElement) {
		super(engine, size, dataSet, dataGroup, graphElement);
		_transparentColor = _attribs.getColor("transparentcolor",
			DefaultColors.getInstance().getColor("CANDLE_TRANSPARENT_COLOR"));
	}

	/**
	 * BarDrawer's constructor calls this method, so the candle attribute, not the bar attribute,
	 * decides whether the rising, falling and equal colours are all replaced by the data set's
	 * main colour.
	 */
	@Override
	protected boolean useMainColor() {
		return _attribs.getBoolean("usemaincolorforcandles", false);
	}

	/**
	 * Draws the bar
	 * @param g - graphics object
	 * @param index - index of bar that is drawn now
	 * @param barWidth - width of the bar in points
	 */
	@Override
	protected void drawBarAtIndex(final ElementGraphics g, final int index, final int barWidth) {
		// Setting points
		low = _barPointConverter.convertBarIndexToPoint(_dataSet, getSize(), index, 2);
		high = _barPointConverter
			.convertBarIndexToPoint(_dataSet, getSize(), index, 1);
		close = _barPointConverter.convertBarIndexToPoint(_dataSet, getSize(), index,
			3);
		open = _barPointConverter.convertBarIndexToPoint(_dataSet, getSize(), index, 0);

		// The points are recorded in the same low, high, close, open order that BarDrawer uses for
		// every bar.
		_pointsVector.addElement(low);
		_pointsVector.addElement(high);
		_pointsVector.addElement(close);
		_pointsVector.addElement(open);

		currentBar = _dataSet.getBarAtVisibleIndex(index);
		// This keeps the colour that drawBars chose for this bar, so the previous-close style can
		// restore it after the transparent fill.
		currentColor = g.getColor();

		// An absent attribute and any code not listed in the switch both fall back to the
		// previous-close style.
		final int candleType = _attribs.getKeyWordsCode("candletype", PREVIOUS_CLOSE_DEPENDED,
			CANDEL_TYPES);
		switch (candleType) {
			case PREVIOUS_CLOSE_DEPENDED:
				drawPreviousCloseDependedCandles(g, barWidth);
				break;
			case FULL_BODY_CANDEL:
				drawFullBodyCandles(g, barWidth);
				break;
			case FULL_RED_EMPTY_GREEN_CANDEL:
				drawFullRedEmptyGreenCandles(g, barWidth);
				break;
			default:
				drawPreviousCloseDependedCandles(g, barWidth);
				break;
		}
	}

	/**
	 * The body colour comes from the colour drawBars set for this bar, while currentBar's rising
	 * or falling state decides whether the body is hollow or filled and which wick joins which
	 * end.
	 */
	private void drawPreviousCloseDependedCandles(final ElementGraphics g, final int barWidth) {
		if (currentBar.isRising()) {
			g.drawLine(low.x, low.y, open.x, open.y);
			g.drawLine(high.x, high.y, close.x, close.y);
			g.setColor(_transparentColor);
			// The fill is one pixel wider and taller than the outline arguments and is centred on
			// close.x; for example, barWidth 3 at x 50 starts at 47 with width 7.
			g.fillRect(close.x - barWidth, close.y, barWidth * 2 + 1, open.y - close.y + 1);
			g.setColor(currentColor);
			g.drawRect(close.x - barWidth, close.y, barWidth * 2, open.y - close.y);
		} else if (currentBar.isFalling()) {
			g.drawLine(low.x, low.y, close.x, close.y);
			g.drawLine(high.x, high.y, open.x, open.y);
			// A falling body is filled in the current colour from open.y down to close.y, with no
			// outline.
			g.fill3DRect(open.x - barWidth, open.y, barWidth * 2 + 1, close.y - open.y + 1, true);
		} else {
			g.drawLine(low.x, low.y, high.x, high.y);
			g.drawLine(close.x - barWidth, close.y, close.x + barWidth, close.y);
		}
	}

	/**
	 * Every body is filled, and its colour comes from the bar's own rising or falling state,
	 * overriding the colour drawBars chose; the colour is not restored, because drawBars sets it
	 * again before the next bar.
	 */
	private void drawFullBodyCandles(final ElementGraphics g, final int barWidth) {
		if (currentBar.isRising()) {
			g.setColor(_risingColor);
			g.drawLine(low.x, low.y, open.x, open.y);
			g.drawLine(high.x, high.y, close.x, close.y);
			g.fill3DRect(close.x - barWidth, close.y, barWidth * 2 + 1, open.y - close.y + 1, true);
		} else if (currentBar.isFalling()) {
			g.setColor(_fallingColor);
			g.drawLine(low.x, low.y, close.x, close.y);
			g.drawLine(high.x, high.y, open.x, open.y);
			g.fill3DRect(open.x - barWidth, open.y, barWidth * 2 + 1, close.y - open.y + 1, true);
		} else {
			g.setColor(_equalColor);
			g.drawLine(low.x, low.y, high.x, high.y);
			g.drawLine(close.x - barWidth, close.y, close.x + barWidth, close.y);
		}
	}

	/**
	 * This works like the previous-close style, but the fixed rising colour is used for the hollow
	 * body and its outline and the fixed falling colour for the filled body, instead of the colour
	 * drawBars chose.
	 */
	private void drawFullRedEmptyGreenCandles(final ElementGraphics g, final int barWidth) {
		if (currentBar.isRising()) {
			g.setColor(_risingColor);
			g.drawLine(low.x, low.y, open.x, open.y);
			g.drawLine(high.x, high.y, close.x, close.y);
			g.setColor(_transparentColor);
			g.fillRect(close.x - barWidth, close.y, barWidth * 2 + 1, open.y - close.y + 1);
			g.setColor(_risingColor);
			g.drawRect(close.x - barWidth, close.y, barWidth * 2, open.y - close.y);
		} else if (currentBar.isFalling()) {
			g.setColor(_fallingColor);
			g.drawLine(low.x, low.y, close.x, close.y);
			g.drawLine(high.x, high.y, open.x, open.y);
			g.fill3DRect(open.x - barWidth, open.y, barWidth * 2 + 1, close.y - open.y + 1, true);
		} else {
			g.setColor(_equalColor);
			g.drawLine(low.x, low.y, high.x, high.y);
			g.drawLine(close.x - barWidth, close.y, close.x + barWidth, close.y);
		}
	}
}
