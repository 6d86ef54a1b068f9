/*
 * Draws, for each visible data set that asks for one, a small box showing its last value with a
 * triangular pointer aimed at the last bar. drawElement stores the data group, the percent-mode
 * flag and the point converter in fields, then calls drawCallout per data set, and the helpers
 * read those fields. drawCallout formats the value, sizes the box from font metrics, picks the
 * pointer tip and the box position, fills the box and triangle, optionally outlines them and draws
 * the text. Layout options are read once in the constructor; colours, font and format are read on
 * every draw.
 */
package com.sollaro.android.charting.chartengine.graphics;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.awtsurrogate.Polygon;
import com.sollaro.android.charting.chartengine.awtsurrogate.Rectangle;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.ElementFactory;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.converters.BarPointConverter;
import com.sollaro.android.charting.chartengine.graphics.util.LastValueCalloutUtil;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.util.DefaultColors;
import com.sollaro.android.charting.chartengine.util.KeyWords;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LastValueCallout extends DoubleGroupElement {
	/**
	 * Default distance from the box corner to the start of the pointer's base, overridden by the
	 * pointerOffset attribute.
	 */
	private static final int POINTER_OFFSET = 3;
	/**
	 * Default pixel gap between the box and the price extreme or tip it is placed next to.
	 */
	private static final int VERTICAL_OFFSET = 19;
	/**
	 * Serves as the default inner margin on both axes, the fixed text inset and the inset of
	 * bottom-start pointers.
	 */
	private static final int INTERNAL_VERTICAL_MARGIN = 3;
	private static final int POINTER_WIDTH = 5;
	private static final int POINTER_START_LEFT = 1;
	private static final int POINTER_START_RIGHT = 2;
	private static final int POINTER_START_TOP = 3;
	private static final int POINTER_START_BOTTOM = 4;
	/**
	 * Maps pointerstart keywords to codes; the code chooses which side of the box carries the
	 * triangle's base.
	 */
	private static final KeyWords POINTER_START_TYPES = new KeyWords(
			new String[] { "left", "right", "top", "bottom" }, new int[] {
					POINTER_START_LEFT, POINTER_START_RIGHT, POINTER_START_TOP,
					POINTER_START_BOTTOM });

	private static final int POINTER_END_LEFT = 1;
	private static final int POINTER_END_RIGHT = 2;
	private static final int POINTER_END_LAST = 3;
	/**
	 * With left or right the tip is moved to that chart edge at the last bar's height; last keeps
	 * the tip on the last bar's point.
	 */
	private static final KeyWords POINTER_END_TYPES = new KeyWords(new String[] {
			"left", "right", "last" }, new int[] { POINTER_END_LEFT,
			POINTER_END_RIGHT, POINTER_END_LAST });

	private static final int HORIZONTAL_ALIGN_LEFT = 1;
	private static final int HORIZONTAL_ALIGN_RIGHT = 2;

	/**
	 * Right, the default, puts the box flush with the right edge plus extraPixelsRight; left puts
	 * it at extraPixelsLeft.
	 */
	private static final KeyWords HORIZONTAL_ALIGN_TYPES = new KeyWords(new String[] {
			"left", "right" }, new int[] { HORIZONTAL_ALIGN_LEFT, HORIZONTAL_ALIGN_RIGHT });


	/**
	 * These three are set at the start of each drawElement, so the private helpers must only run
	 * after it.
	 */
	private DataSetsGroup _dataGroup;
	/**
	 * True only when showRelativeForRelativeScale is set and the group uses a relative scale;
	 * getFormatter then adds a percent suffix.
	 */
	private boolean _percentDecimalFormat = false;
	private BarPointConverter _barPointConverter;

	/**
	 * Extra pixels widen both the clip and the area the box may be placed in beyond the element's
	 * size.
	 */
	private final int _extraPixelsRight;
	private final int _extraPixelsLeft;
	private final int _extraPixelsBottom;
	private final int _extraPixelsTop;
	private final int _pointerStart, _pointerEnd;
	private final boolean _adaptVerticalPosition;
	private final int _verticalOffset;
	private final int _horizontalOffset;
	private final int _pointerOffset;
	private final int _verticalAlign;
	private final boolean _transparentBackgroundPolygon;
	private final boolean _lastValueOnChartEnd;

	private final Locale _locale;

	/**
	 * Layout attributes are read once into final fields, with defaults of right pointer start,
	 * last pointer end, adaptive vertical placement, offset 19 and pointer offset 3.
	 */
	public LastValueCallout(final Engine engine, final Dimension size, final Attributes attribs,
			final ElementFactory factory, final Locale locale) {
		super(engine, size, attribs, factory);
		_locale=locale;
		_extraPixelsRight = _attribs.getInt("extraPixelsRight", 0);
		_extraPixelsLeft = _attribs.getInt("extraPixelsLeft", 0);
		_extraPixelsBottom = _attribs.getInt("extraPixelsBottom", 0);
		_extraPixelsTop = _attribs.getInt("extraPixelsTop", 0);

		_pointerStart = _attribs.getKeyWordsCode("pointerstart",
				POINTER_START_RIGHT, POINTER_START_TYPES);
		_pointerEnd = _attribs.getKeyWordsCode("pointerend", POINTER_END_LAST,
				POINTER_END_TYPES);
		_adaptVerticalPosition = _attribs.getBoolean(
				"adaptverticalposition", true);
		_verticalOffset = _attribs.getInt("verticalOffset", VERTICAL_OFFSET);
		_horizontalOffset = _attribs.getInt("horizontalOffset", 0);
		_pointerOffset = _attribs.getInt("pointerOffset", POINTER_OFFSET);

		// Read from the horizontalalign key; getLeftPoint compares it with the horizontal align
		// codes.
		_verticalAlign=_attribs.getKeyWordsCode("horizontalalign", HORIZONTAL_ALIGN_RIGHT, HORIZONTAL_ALIGN_TYPES);

		_transparentBackgroundPolygon=_attribs.getBoolean("transparentbackgroundpolygon", false);

		_lastValueOnChartEnd=_attribs.getBoolean("lastvalueonchartend", false);

	}

	@Override
	public void drawElement(final ElementGraphics graphics) throws AttributeException {
		_dataGroup = getDataSetsGroup();
		_percentDecimalFormat = (_attribs.getBoolean(
				"showRelativeForRelativeScale", false) && _dataGroup
				.isRelativeScale());
		_barPointConverter = _dataGroup.getBarPointConverter();
		final VisibleDataSet[] dataSets = getDrawingGroup().getVisibleDataSets();
		if (dataSets.length > 0) {
			// The clip reaches up to -extraPixelsTop and out by the right and bottom extras, so
			// boxes placed past the element's bounds stay visible; the left edge stays at 0.
			if (_useCliping) {
				graphics.setClip(0,
						-_extraPixelsTop,
						_size.width + _extraPixelsRight,
						_size.height + _extraPixelsTop
								+ _extraPixelsBottom);
			}

			for (int i = 0; i < dataSets.length; i++) {
				if (dataSets[i].shouldDrawLastValueCallOut()) {
					drawCallout(graphics, dataSets[i]);
				}
			}
		}
	}

	private void drawCallout(final ElementGraphics graphics,
			final VisibleDataSet dataSet) throws AttributeException {
		final String valueString = getValueString(dataSet);
		graphics.setFont(_attribs.getFont("font", getDefaultFont()));
		final int calloutWidth = getCalloutWidth(graphics, valueString);
		final int calloutHeight = getCalloutHeight(graphics);

		// The tip starts at the last visible bar, whose index is the visible count minus one.
		Point polygonEndpoint = _barPointConverter.convertBarIndexToPoint(dataSet, _size,
				dataSet.getNrOfVisibleBars() - 1,
				3);
		// Only x is replaced, so the tip keeps the last bar's height.
		if (_pointerEnd == POINTER_END_LEFT) {
			polygonEndpoint=new Point(0,polygonEndpoint.y);
		}
		if (_pointerEnd == POINTER_END_RIGHT) {
			polygonEndpoint=new Point(_size.width ,polygonEndpoint.y);
		}
		// The box position depends on the tip's y, so the tip must be settled first.
		final Point topLeft = getTopLeft(dataSet,
				calloutWidth, calloutHeight, polygonEndpoint.y);

		final DefaultColors defaultColors = DefaultColors.getInstance();

		final Polygon mainPolygon = getPointerPolygon(topLeft, polygonEndpoint,
				calloutWidth, calloutHeight);

		boolean showPolugon=_attribs.getBoolean("drawPolygon", true);

		// A transparent background skips the fill entirely, while the border below is still drawn
		// when its colour key is present.
		if (!_transparentBackgroundPolygon) {
			final Color polygonColor = _attribs.getColor("polygonColor",
					defaultColors.getColor("CALLOUT_BACKGROUND"));

			graphics.setColor(_attribs.getBoolean("polygonColorAsChartColor", false) ? dataSet.getColor() : polygonColor);
			if (showPolugon) {
				graphics.fillRect(topLeft.x, topLeft.y, calloutWidth,
						calloutHeight);
				graphics.fillPolygon(mainPolygon);
			}
		}

		// LastValueCalloutUtil merges the triangle and the box rectangle into one point list,
		// drawn as a polyline.
		if (_attribs.containsKey("polygonBorderColor")) {
			graphics.setColor(_attribs.getColor("polygonBorderColor",
					defaultColors.getColor("CALLOUT_BACKGROUND")));

			final LastValueCalloutUtil lastValueCalloutUtil=new LastValueCalloutUtil();
			final Point[] borderPoints=lastValueCalloutUtil.getPolygonPoints(mainPolygon, new Rectangle(topLeft.x,
					topLeft.y, calloutWidth,
					calloutHeight));
			final int polygonBorderThickness=_attribs.getInt("PolygonBorderLineThickness", 1);
			if (showPolugon) {
				graphics.drawPolyLine(borderPoints, polygonBorderThickness);
			}
		}

		final Color valueColor = _attribs.getColor("valueColor",
				defaultColors.getColor("CALLOUT_FOREGROUND"));

		graphics.setColor(_attribs.getBoolean("valueColorAsChartColor", false) ? dataSet.getColor() : valueColor);

		// Centered example: height 20 and ascent 12 give a baseline at top + 12 + 4 = top + 16.
		// Otherwise the text sits 3 pixels in from the left, with its baseline 3 + descent + 1
		// above the box bottom.
		if (_attribs.getBoolean("CenteredValue", false)) {
			int valueWidth = graphics.stringWidth(valueString);
			int fontHeight = graphics.getFontAscent();
			graphics.drawString(valueString, topLeft.x
					+ (calloutWidth - valueWidth) / 2, topLeft.y+fontHeight+(calloutHeight-fontHeight)/2);
		} else {
			graphics.drawString(valueString, topLeft.x
					+ INTERNAL_VERTICAL_MARGIN, topLeft.y
					+ calloutHeight - INTERNAL_VERTICAL_MARGIN
					- graphics.getMaxDescent() - 1);
		}
	}


	private String getValueString(final VisibleDataSet dataSet)
			throws AttributeException {
		// Plain mode shows the last bar's value; relative mode swaps in the last relative change
		// and allows a leading plus.
		double value = dataSet.getLastBar().getValue(3);
		boolean addPlus = false;

		if (_dataGroup.isRelativeScale()
				&& _attribs.getBoolean("showRelativeForRelativeScale", false)) {
			value = dataSet.getLastRelativeChange();
			addPlus = true;
		}

		String valueString = getFormatter().format(value);
		// The plus is added only to positive relative changes when the group enables it; zero
		// stays unsigned.
		if (_dataGroup.showLeadingPlus() && value > 0 && addPlus) {
			valueString = "+" + valueString;
		}

		// The name is added after the sign, giving "name +value".
		if(_attribs.getBoolean("addNameForTitle", false)) {
			valueString=dataSet.getOnChartDescriptionString()+" "+valueString;
		}

		return valueString;
	}

	/**
	 * Returns only the triangle p1, tip, p2; the box itself is filled separately by the caller.
	 */
	private Polygon getPointerPolygon(final Point topLeft, final Point endPoint,
			final int calloutWidth, final int calloutHeight) {

		final Point topRight = new Point(topLeft.x + calloutWidth, topLeft.y);
		final Point bottomRight = new Point(topLeft.x + calloutWidth, topLeft.y
				+ calloutHeight);
		final Point bottomLeft = new Point(topLeft.x, topLeft.y + calloutHeight);

		Point p1;
		Point p2;

		final int pointerWidth = _attribs.getInt("pointerWidth", POINTER_WIDTH);

		if (_pointerStart == POINTER_START_RIGHT) {

			// When the box's top lies above the tip, the base sits on the bottom edge, otherwise
			// on the top edge. Example: top-left (100,50), width 40, height 20, offset 3, width 5
			// and tip y 120 give p1 (137,70) and p2 (132,70).
			if (topLeft.y < endPoint.y) {
				p1 = new Point(bottomRight.x - _pointerOffset, bottomRight.y);
				p2 = new Point(bottomRight.x - _pointerOffset - pointerWidth,
						bottomRight.y);
			} else {
				p1 = new Point(topRight.x - _pointerOffset - pointerWidth,
						topRight.y);
				p2 = new Point(topRight.x - _pointerOffset, topRight.y);
			}
		} else if (_pointerStart == POINTER_START_LEFT) {

			if (topLeft.y < endPoint.y) {
				p1 = new Point(bottomLeft.x + _pointerOffset, bottomLeft.y);
				p2 = new Point(bottomLeft.x + _pointerOffset + pointerWidth,
						bottomLeft.y);
			} else {
				p1 = new Point(topLeft.x + _pointerOffset + pointerWidth,
						topRight.y);
				p2 = new Point(topLeft.x + _pointerOffset, topRight.y);
			}
		} else if (_pointerStart == POINTER_START_TOP) {
			// Top and bottom starts put the base on a vertical side: the right one when the box
			// starts left of the tip, else the left one, measured down from the top corner.
			if (topLeft.x < endPoint.x) {
				p1 = new Point(topRight.x, topRight.y + _pointerOffset);
				p2 = new Point(topRight.x, topRight.y + _pointerOffset
						+ pointerWidth);
			} else {
				p1 = new Point(topLeft.x, topLeft.y + _pointerOffset);
				p2 = new Point (topLeft.x, topLeft.y + _pointerOffset
						+ pointerWidth);
			}
		} else {
			// The bottom start measures up from the bottom corner by the fixed margin instead of
			// pointerOffset.
			if (topLeft.x < endPoint.x) {
				p1 = new Point ( bottomRight.x, bottomRight.y - INTERNAL_VERTICAL_MARGIN);
				p2 = new Point ( bottomRight.x, bottomRight.y - INTERNAL_VERTICAL_MARGIN - pointerWidth);
			} else {
				p1 = new Point ( bottomLeft.x, bottomLeft.y - INTERNAL_VERTICAL_MARGIN);
				p2 = new Point ( bottomLeft.x, bottomLeft.y - INTERNAL_VERTICAL_MARGIN - pointerWidth);
			}
		}

		Polygon polygon = new Polygon();
		polygon.addPoint(p1.x, p1.y);
		polygon.addPoint(endPoint.x, endPoint.y);
		polygon.addPoint(p2.x, p2.y);

		return polygon;
	}

	/**
	 * Text width plus the horizontal margin on each side; text 50 wide with the default margin
	 * gives 56.
	 */
	private int getCalloutWidth(final ElementGraphics graphics, final String valueString) {
		return graphics.stringWidth(valueString)
				+ _attribs.getInt("internalHorizontalMargin",
						INTERNAL_VERTICAL_MARGIN) * 2;
	}

	/**
	 * Font height plus the vertical margin on each side, so the height does not depend on the text
	 * shown.
	 */
	private int getCalloutHeight(final ElementGraphics graphics) {
		return graphics.getMaxAscent() + graphics.getMaxDescent()
				+ _attribs.getInt("internalVerticalMargin",
						INTERNAL_VERTICAL_MARGIN) * 2;
	}

	/**
	 * Tries below the lowest value among the bars from the box's x to the end, then above the
	 * highest, then beside the tip. Example: height 200, low y 150, offset 19, box 20 tall gives
	 * 189 < 200, so y is 169.
	 */
	private Point getTopLeft(final VisibleDataSet dataSet,
			final int calloutWidth, final int calloutHeight, final int endPointY) {

		int x = getLeftPoint (calloutWidth,dataSet);

		if (_adaptVerticalPosition) {
			// Negative indices are raised to 0 so the scan starts at the first visible bar.
			int xBarIndex = Math.max(0, _barPointConverter.convertXCoordToBarIndex(dataSet, _size.width, x));
			int highPriceY = getHighestHighY(xBarIndex, dataSet);
			final int lowPriceY = getLowestLowY(xBarIndex, dataSet);
			final int size = _size.height + _extraPixelsBottom;
			if (lowPriceY + _verticalOffset + calloutHeight < size) {
				return new Point(x, lowPriceY + _verticalOffset);
			} else if (highPriceY - _verticalOffset - calloutHeight > -_extraPixelsTop) {
				return new Point(x, highPriceY - _verticalOffset - calloutHeight);
			} else {
				// When neither extreme leaves room, a tip in the upper half puts the box below it,
				// otherwise above.
				if (endPointY < _size.height / 2) {
					return new Point(x, endPointY + calloutHeight + _verticalOffset);
				}

				return new Point(x, endPointY - calloutHeight - _verticalOffset);
			}
		}
		// Without adaptation the box top always sits verticalOffset below the tip.
		return new Point(x, endPointY + _verticalOffset);
	}

	private Point adaptVerticalPositionForTransparentPolygon(int x, int calloutHeight,
			int y) {

		if (y>_size.height - calloutHeight) {
			y=_size.height - calloutHeight;
		}

		if (y<calloutHeight) {
			y=calloutHeight+1;
		}

		return new Point(x,y);
	}

	/**
	 * Right alignment example: width 300, extraPixelsRight 10 and a 56-wide box give x 254.
	 */
	private int getLeftPoint(final int calloutWidth, VisibleDataSet dataset) {

		int x;
		if (_verticalAlign == HORIZONTAL_ALIGN_RIGHT) {
			x = _size.width + _extraPixelsRight - calloutWidth ;
		} else {
			x = _extraPixelsLeft;
		}

		// The box starts at the chart line's end when that is left of the aligned position;
		// horizontalOffset applies only in this mode.
		if (_lastValueOnChartEnd) {
			return Math.min(getEndOfTheChartLine(dataset),x) + _horizontalOffset;
		}

		return x;
	}

	private int getEndOfTheChartLine(VisibleDataSet dataset) {
		return _barPointConverter.convertBarIndexToXCoord(dataset, _size.width, dataset.getLastBarIndex());
	}

	/**
	 * Scans from the given visible index to the last visible bar for the largest value of the
	 * set's max-value property, then converts it to a y pixel.
	 */
	private int getHighestHighY(int from, final VisibleDataSet dataSet) {
		final int propertyID = dataSet.getKindOfMaxValue();

		double value = dataSet.getBarAtVisibleIndex(from).getValue(propertyID);
		for (int i = from + 1; i < dataSet.getNrOfVisibleBars(); i++) {
			final double tmp = dataSet.getBarAtVisibleIndex(i).getValue(propertyID);
			if (tmp > value) {
				value = tmp;
			}
		}

		return _barPointConverter.convertValueToYCoord(dataSet, _size.height, value);
	}

	/**
	 * Same scan as getHighestHighY, but it keeps the smallest value of the min-value property.
	 */
	private int getLowestLowY(int from, final VisibleDataSet dataSet) {
		final int propertyID = dataSet.getKindOfMinValue();
		double value = dataSet.getBarAtVisibleIndex(from).getValue(propertyID);

		for (int i = from + 1; i < dataSet.getNrOfVisibleBars(); i++) {
			final double tmp = dataSet.getBarAtVisibleIndex(i).getValue(propertyID);
			if (tmp < value) {
				value = tmp;
			}
		}

		return _barPointConverter.convertValueToYCoord(dataSet, _size.height, value);
	}

	/**
	 * Builds a locale-specific formatter, preferring the format attribute, then the group's label
	 * format, then a fixed pattern.
	 */
	private DecimalFormat getFormatter() throws AttributeException {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(_locale);

		DecimalFormat formatter = null;
		if (_attribs.containsKey("format")) {
			final String format = _attribs.getString("format");
			// A percent suffix makes DecimalFormat multiply by 100, so 0.0523 under "0.##%" prints
			// 5.23%.
			final String newFormat = _percentDecimalFormat ? format + "%" : format;
			try {
				formatter = new DecimalFormat(_dataGroup
						.getLabelFormat(newFormat).getFormat(), symbols);
			} catch (final IllegalArgumentException e) {
				// invalid pattern: fall back to the group's label format below
			}
		}
		// Reached when there is no format attribute or its pattern was rejected.
		if (formatter == null) {
			final String format = _dataGroup.getLabelFormat().getFormat();
			final String newFormat = _percentDecimalFormat ? format + "%" : format;
			try {
				formatter = new DecimalFormat(newFormat, symbols);
			} catch (final Exception e) {
				// Last resort when the group's own pattern cannot be parsed.
				final String defaultFormat = _percentDecimalFormat ? "0.##%"
						: "0.##";
				formatter = new DecimalFormat(defaultFormat, symbols);
			}
		}
		return formatter;
	}
}
