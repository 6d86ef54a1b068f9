/*
 * Draws a vertical value axis for a data-sets group: the axis line, an optional extra segment, and
 * scale labels with short tick dashes. The constructor reads settings fixed for the element's
 * life, while each drawElement call rereads the rest in initParams. initData then takes grid
 * coordinates and values from the group's VerticalMetrics, keeps those whose labels fit, and picks
 * a DecimalFormat for them. drawScale draws labels from the parallel _visibleCoords and
 * _visibleValues arrays, and checkSize may ask the engine to lay out again.
 */
package com.sollaro.android.charting.chartengine.graphics.axes;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Font;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.AttributedElement;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.converters.VerticalMetrics;
import com.sollaro.android.charting.chartengine.graphics.util.LabelFormat;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.util.CollectionUtil;
import com.sollaro.android.charting.chartengine.util.DecimalUtil;
import com.sollaro.android.charting.chartengine.util.DefaultColors;
import com.sollaro.android.charting.chartengine.util.KeyWords;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;
import java.util.Vector;

public class VerticalAxis extends AttributedElement {
	/**
	 * Tolerance between a grid value and the number parsed back from its formatted label;
	 * drawScale draws a label only when that gap is below it.
	 */
	private final static double DELTA = 1.0E-5;
	private final static int LEFT_ALIGN = 0;
	private final static int RIGHT_ALIGN = 1;
	private final static int CENTERED = 2;
	/**
	 * Maps the "left", "right" and "center" keywords of the alignment attributes to the codes
	 * above.
	 */
	private final static KeyWords ALIGN_TYPES = new KeyWords(new String[] {
		/**/"left", "right", "center"
	}, new int[] {
		/**/LEFT_ALIGN, RIGHT_ALIGN, CENTERED
	});
	/**
	 * True when axisalignment resolves to right; the axis line then sits at x = 0 and labels go to
	 * its right.
	 */
	protected boolean _isYAxisRightAligned;
	protected Color _yAxisColor;
	protected int _yAxisXCoord;
	protected int _yLabelsLineLength;
	protected double _yLabelsLineWidth;
	protected int _yLabelsOffset;
	protected Font _yScaleValuesFont;
	protected Color _yScaleValuesColor;
	protected LabelFormat _labelFormat;
	public String _labelsSuffix = "";
	private boolean _allowDashLinesOnChartArea = false;
	/**
	 * Upper bound on decimal places when autoAdaptFormat is on.
	 */
	private final int MAX_NUMBER_OF_DECIMAL_PLACES = 4;
	/**
	 * Widest drawn label plus _lineLength and 5 pixels of padding, compared with the element width
	 * in checkSize.
	 */
	private int _maxLabelSize = 0;
	/**
	 * Counts labels offered for drawing while drawlabels is on; with drawEverySecondLabel only
	 * even counts are drawn.
	 */
	private int _labelValueOrdinal = 0;
	private final int NOT_INITIALIZED_COORD = -99999;
	/**
	 * Coordinate of the last grid line accepted by determineWhichLabelsAreVisible; the sentinel
	 * means none yet, so the first in-bounds line passes the spacing check.
	 */
	private int _drawnLabelCoord = NOT_INITIALIZED_COORD;
	private int _labelsAlignment;
	protected DecimalFormat _formatter;
	private VerticalMetrics _metrics;

	protected DataSetsGroup _dataGroup;
	protected Locale _locale;
	private final boolean _showLeadingPlus;
	private final boolean _showLeadingMinus;
	protected int _verticalOffset;
	protected int _fineVerticalTuning;
	private final boolean _drawLine;
	private final float _lineWidth;
	private final boolean _drawEverySecondLabel;
	private final boolean _forceDrawingLabels;
	private final int _lineLength;
	/**
	 * Grid coordinates and values kept after the fit checks; both arrays share indices.
	 */
	protected int[] _visibleCoords;
	protected double[] _visibleValues;
	private Color _dashColor;

	public VerticalAxis(final Engine engine, final Dimension size, final Attributes attributes, final DataSetsGroup dataGroup, final Locale locale) throws AttributeException {
		super(engine, size, attributes);

		_dataGroup = dataGroup;
		_locale = locale;
		_showLeadingPlus = dataGroup.showLeadingPlus();
		_showLeadingMinus = dataGroup.showLeadingMinus();

		// The sign chooses label placement: positive puts the label above its tick, negative
		// below, zero centers it on the tick with _fineVerticalTuning added.
		_verticalOffset = attributes.getInt("verticalLabelsOffset", 0);
		_fineVerticalTuning = attributes.getInt("FineVerticalLabelsPositionTuning", 0);
		_drawLine = _attribs.getBoolean("drawline", true);
		_lineWidth = (float) _attribs.getDouble("lineWidth", 1.0);
		_drawEverySecondLabel = attributes.getBoolean("drawEverySecondLabel", false);
		_forceDrawingLabels = attributes.getBoolean("ForceDrawingLabels", false);
		_allowDashLinesOnChartArea = attributes.getBoolean("AllowDashLinesOnChartArea", false);
		_labelsSuffix = attributes.getString("LabelsSuffix", "");
		// Used only when measuring label width for dynamic sizing; the dash beside each label uses
		// the "linelength" value read in initParams.
		_lineLength = attributes.getInt("LineLength", 3);
	}

	/**
	 * Needs _metrics and _formatter, which only initData sets during drawElement; the coordinate
	 * is local to the element, whose height is the full vertical range.
	 */
	public String getLabelForPosition(final VisibleDataSet ds, final int yFromCoord) {
		final double axisValue = _metrics.convertYCoordToValue(ds, _size.height, yFromCoord);
		// For scale type 1 the label shows ds.getRelativeChange of the value instead of the value
		// itself.
		return getFormattedLabelString(ds.getTypeOfVerticalScale() == 1 ? ds.getRelativeChange(axisValue) : axisValue);
	}

	public void drawElement(final ElementGraphics eg) throws AttributeException {
		// Attributes are reread on every draw, so changes made between draws take effect.
		initParams();

		if (_drawLine) {
			drawYAxis(eg);
		}
		if (_attribs.getInt("ExtraLineLength", 0) > 0) {
			drawExtraLine(eg);
		}
		// The font must be set before initData, because label fitting measures with the current
		// font's max ascent.
		eg.setFont(_yScaleValuesFont);
		initData(eg);
		try {
			// When the group's max is below its min, the axis line is still drawn but no labels
			// are.
			if (_dataGroup.getMax() >= _dataGroup.getMin()) {
				drawScale(eg);
			}
		} catch (final ParseException ex) {
			throw new AttributeException(ex.getMessage());
		}
	}

	private void initData(final ElementGraphics eg) {
		_metrics = _dataGroup.getVerticalMetrics();
		final int[] gridCoords = _metrics.getGridCoords(_size.height);
		final double[] gridValues = getGridValues(_metrics);
		determineWhichLabelsAreVisible(eg, gridCoords, gridValues);
		// The format depends on _visibleValues, so it is chosen after the visibility pass.
		_formatter = getFormatter(determineWhichFormatToUse());
	}

	/**
	 * Overridable so subclasses can supply other values for the same grid coordinates.
	 */
	protected double[] getGridValues(final VerticalMetrics metrics) {
		return metrics.getGridValues(_size.height);
	}

	private String determineWhichFormatToUse() {
		final String defaultFormat = _labelFormat.getFormat();
		// A pattern ending in '#' has optional decimals, so the count is taken from the visible
		// values; any other pattern is used as is.
		if (defaultFormat.endsWith("#")) {
			// With autoAdaptFormat off the cap is the count of characters from the first '#' to
			// the end, e.g. "0.##" has length 4 and '#' at index 2, giving 2.
			final int maxNumberOfDecimalPlaces = _attribs.getBoolean("autoAdaptFormat", true) ? MAX_NUMBER_OF_DECIMAL_PLACES : defaultFormat.length() - defaultFormat.indexOf('#');
			return findOptimalFormatWhenNoDecimalsAreFixed(maxNumberOfDecimalPlaces);
		} else {
			return defaultFormat;
		}
	}

	private String findOptimalFormatWhenNoDecimalsAreFixed(final int maxNumberOfDecimalPlaces) {
		int maxNumberOfDecimals = 0;
		for (int i = 0; i < _visibleValues.length; i++) {
			// Values are measured after division by a thousand or million, as they will be shown.
			maxNumberOfDecimals = Math.max(maxNumberOfDecimals, DecimalUtil.getNumberOfDecimalPlaces(getValueToBeDisplayed(_visibleValues[i])));
		}
		// e.g. if the visible values need at most 3 places and the cap is 2, a two-place format is
		// built.
		maxNumberOfDecimals = maxNumberOfDecimals <= maxNumberOfDecimalPlaces ? maxNumberOfDecimals : maxNumberOfDecimalPlaces;
		return DecimalUtil.getFormatString(maxNumberOfDecimals);
	}

	protected double getValueToBeDisplayed(final double value) {
		return getValueQotient(value);
	}

	private void drawYAxis(final ElementGraphics eg) {
		// set color and stroke for lines drawing
		eg.setColor(_yAxisColor);
		eg.setStroke(_lineWidth, 0, 1);
		final ElementGraphics g2 = eg;

		// Positive UpperCorrection shortens the line at the top; positive LowerCorrection
		// lengthens it at the bottom.
		final int upperCorrection = _attribs.getInt("UpperCorrection", 0);
		final int lowerCorrection = _attribs.getInt("LowerCorrection", 0);
		g2.drawLine(_yAxisXCoord, 0 + upperCorrection, _yAxisXCoord, _size.height + lowerCorrection);
	}

	private void drawExtraLine(final ElementGraphics eg) {
		eg.setColor(_attribs.getColor("ExtraLineColor", _yAxisColor));
		// The extra segment continues the axis line below the element by default, or above it when
		// ExtraLineBottom is false.
		if (_attribs.getBoolean("ExtraLineBottom", true)) {
			eg.drawLine(_yAxisXCoord, _size.height, _yAxisXCoord, _size.height + _attribs.getInt("ExtraLineLength", 0), _attribs.getInt("ExtraLineWidth", 1));
		} else {
			eg.drawLine(_yAxisXCoord, 0 - _attribs.getInt("ExtraLineLength", 0), _yAxisXCoord, 0, _attribs.getInt("ExtraLineWidth", 1));
		}
	}

	private String getFormattedLabelString(final double yValue) {
		double orgvalue = getValueQotient(yValue);

		// Values at or beyond plus or minus one million, then one thousand, are shown divided with
		// the format's suffix when that suffix is non-empty, e.g. 2500000 with "M" and pattern
		// "0.#" gives "2.5M"; these returns skip the plus, minus and LabelsSuffix handling below.
		if (yValue >= 1000000 && !_labelFormat.getMillionFormat().equals("")) {
			return ("" + _formatter.format(orgvalue)) + _labelFormat.getMillionFormat();
		} else if (yValue <= -1000000 && !_labelFormat.getMillionFormat().equals("")) {
			return ("" + _formatter.format(orgvalue)) + _labelFormat.getMillionFormat();
		} else if (yValue >= 1000 && !_labelFormat.getThousandFormat().equals("")) {
			return ("" + _formatter.format(orgvalue)) + _labelFormat.getThousandFormat();
		} else if (yValue <= -1000 && !_labelFormat.getThousandFormat().equals("")) {
			return ("" + _formatter.format(orgvalue)) + _labelFormat.getThousandFormat();
		}

		final String formattedValue = _formatter.format(yValue);

		// A small negative value that rounds to zero under a percent pattern would show as "-0%".
		if (formattedValue.equals("-0%")) {
			return "0%";
		}
		// A leading plus or a stripped minus returns without LabelsSuffix; only the last branch
		// appends it.
		if (_showLeadingPlus && yValue > 0) {
			return "+" + formattedValue;
		} else if (!_showLeadingMinus && formattedValue.startsWith("-")) {
			return formattedValue.substring(1);
		} else {
			String strPct = formattedValue.startsWith("-") ? DecimalUtil.removeLeadingMinusFromZero(formattedValue) : formattedValue;

			StringBuffer sb = new StringBuffer(strPct);
			sb.append(_labelsSuffix);
			return sb.toString();
		}
	}

	/**
	 * Tests the same thresholds in the same order as getFormattedLabelString, so the number
	 * counted for decimals matches the number printed.
	 */
	private double getValueQotient(final double yValue) {
		double orgvalue = yValue;

		if (yValue >= 1000000 && !_labelFormat.getMillionFormat().equals("")) {
			orgvalue = orgvalue / 1000000;
		} else if (yValue <= -1000000 && !_labelFormat.getMillionFormat().equals("")) {
			orgvalue = orgvalue / 1000000;
		} else if (yValue >= 1000 && !_labelFormat.getThousandFormat().equals("")) {
			orgvalue = orgvalue / 1000;
		} else if (yValue <= -1000 && !_labelFormat.getThousandFormat().equals("")) {
			orgvalue = orgvalue / 1000;
		}

		return orgvalue;
	}

	protected DecimalFormat getFormatter(final String pattern) {
		DecimalFormat result;
		final DecimalFormatSymbols symbols = new DecimalFormatSymbols(_locale);
		try {
			// DecimalFormat throws on a malformed pattern; the "0.##" fallback keeps the locale
			// symbols.
			result = new DecimalFormat(pattern, symbols);
		} catch (final Exception e) {
			result = new DecimalFormat("0.##", symbols);
		}

		return result;
	}

	private void drawLabelValue(final ElementGraphics eg, final int yCoord, final String label) {
		int xFrom = 0;
		int xTo = 0;
		int xLabel = 0;
		int xPlacementLimit = 0;

		// Right-aligned axis at x = 0: the dash runs rightward and labels sit between dash end
		// plus offset and width minus offset; otherwise the axis is at the right edge, the dash
		// runs leftward and labels span from offset to axis minus offset.
		if (_isYAxisRightAligned) {
			xFrom = _yAxisXCoord;
			xTo = xFrom + _yLabelsLineLength;
			xPlacementLimit = _yAxisXCoord + _yLabelsLineLength + _yLabelsOffset;
			xLabel = _size.width - _yLabelsOffset;
		} else {
			xTo = _yAxisXCoord;
			xFrom = xTo - _yLabelsLineLength;
			xPlacementLimit = _yLabelsOffset;
			xLabel = xTo - xPlacementLimit;
		}

		if (_yLabelsLineLength > 0 || _allowDashLinesOnChartArea) {
			// draw line
			final Color axisColor = eg.getColor();
			eg.setColor(_dashColor);
			eg.drawLine(xFrom, yCoord, xTo, yCoord, (float) _yLabelsLineWidth);
			eg.setColor(axisColor);
		}

		final int labelWidth = eg.stringWidth(label);

		// e.g. right-aligned axis, width 60, line length 3, offset 7, label width 20: limit 10 and
		// xLabel 53, so right alignment gives 33, left 10, and centered 10 + (53 - 10 - 20) / 2 =
		// 21.
		switch (_labelsAlignment) {
		case RIGHT_ALIGN:
			xLabel -= labelWidth;
			break;
		case LEFT_ALIGN:
			xLabel = xPlacementLimit;
			break;
		case CENTERED:
			xLabel = xPlacementLimit + (xLabel - xPlacementLimit - labelWidth) / 2;
			break;
		default:
			xLabel = 0;
			break;
		}

		if (_attribs.getBoolean("drawlabels", true)) {
			// Integer division keeps only even ordinals 0, 2, 4; skipped labels still advance the
			// count and still get their dash.
			if (!_drawEverySecondLabel || (_labelValueOrdinal / 2 * 2 == _labelValueOrdinal)) {
				eg.drawString(label, xLabel, getLabelYCoord(yCoord, eg.getMaxAscent()));
				// Only drawn labels count toward the width checked by checkSize.
				setMaxLabelSize(eg, label);
			}

			_labelValueOrdinal++;
		}
	}

	private void setMaxLabelSize(final ElementGraphics eg, final String label) {
		final int maxWidth = eg.stringWidth(label) + _lineLength;
		_maxLabelSize = Math.max(_maxLabelSize, maxWidth + 5);
	}

	private void checkSize() {
		// With dynamicweight on, a label wider than the element stores its width as the "weight"
		// attribute and flags the engine to lay out again; otherwise the flag is cleared.
		if (_attribs.getBoolean("dynamicweight", false)) {
			if (_maxLabelSize > _size.width) {
				_attribs.setValue("weight", String.valueOf(_maxLabelSize));
				_engine.setLayoutAgain(true);
			} else {
				_engine.setLayoutAgain(false);
			}
		}
	}

	/**
	 * labelHeight is the max ascent and the result is the text baseline: tick at 100, ascent 12
	 * gives 95 for offset 5, 117 for offset -5, and 106 for offset 0 with no tuning.
	 */
	private int getLabelYCoord(final int yCoord, final int labelHeight) {
		if (_verticalOffset > 0) {
			return yCoord - _verticalOffset;
		} else if (_verticalOffset < 0) {
			return yCoord + labelHeight + Math.abs(_verticalOffset);
		}
		return yCoord + (labelHeight / 2) + _fineVerticalTuning;
	}

	private void drawScale(final ElementGraphics eg) throws ParseException {
		eg.setColor(_yScaleValuesColor);
		final int length = _visibleCoords.length;

		// of consecutive values sharing one label, only the one nearest the label's parsed value is drawn
		int i = 0;
		int minDistanceIndex = 0;
		// e.g. values 1.0, 1.02, 1.5 with pattern "0.#" label as "1", "1", "1.5": the "1" run
		// parses back to 1.0, so index 0 at distance 0 is drawn, and 1.5 forms its own run and is
		// drawn too.
		while (i < length) {
			final String preformattedString = getFormattedLabelString(_visibleValues[i]);
			// Formatting and parsing back gives the number the label actually shows; a run whose
			// values all lie DELTA or more from it draws nothing.
			final double parsedValue = _formatter.parse(_formatter.format(_visibleValues[i])).doubleValue();
			double distance = Math.abs(_visibleValues[i] - parsedValue);
			int j = i + 1;
			for (; j < length; j++) {
				final String formattedLabel = getFormattedLabelString(_visibleValues[j]);
				if (preformattedString.equals(formattedLabel)) {
					final double distance2 = Math.abs(_visibleValues[j] - parsedValue);
					if (distance2 < distance) {
						distance = distance2;
						minDistanceIndex = j;
					}
				} else {
					if (distance < DELTA) {
						drawLabelValue(eg, _visibleCoords[minDistanceIndex], preformattedString);
					}

					// The next run starts at the first differing value, and the check below
					// restarts the outer loop there.
					i = j;
					minDistanceIndex = i;
					break;
				}
			}

			// j reaches length only when the run ran to the end of the array, so its label is
			// handled here before leaving the loop.
			if (j != length)
				continue;

			if (distance < DELTA) {
				drawLabelValue(eg, _visibleCoords[minDistanceIndex], preformattedString);
			}
			break;
		}

		// Runs after all labels so _maxLabelSize covers every drawn label.
		checkSize();
	}

	private void initParams() {
		// Right is the default for both the axis and the label alignment.
		if (_attribs.getKeyWordsCode("axisalignment", RIGHT_ALIGN, ALIGN_TYPES) == RIGHT_ALIGN) {
			_isYAxisRightAligned = true;
		} else {
			_isYAxisRightAligned = false;
		}
		_labelsAlignment = _attribs.getKeyWordsCode("labelsalignment", RIGHT_ALIGN, ALIGN_TYPES);

		_yLabelsLineLength = _attribs.getInt("linelength", 3);

		_yLabelsLineWidth = _attribs.getDouble("LabelLineWidth", 1.0);

		_yLabelsOffset = _attribs.getInt("labelsoffset", 7);

		_yScaleValuesFont = _attribs.getFont("font", getDefaultFont());

		final DefaultColors dc = DefaultColors.getInstance();
		_yScaleValuesColor = _attribs.getColor("valuescolor", dc.getColor("Y_SCALE_VALUES_COLOR"));
		_yAxisColor = _attribs.getColor("axiscolor", dc.getColor("Y_AXIS_COLOR"));

		_labelFormat = _dataGroup.getLabelFormat();
		if (_isYAxisRightAligned) {
			_yAxisXCoord = 0;
		} else {
			// A left-aligned axis sits at the element's right edge, moved by axislineoffset.
			_yAxisXCoord = _size.width + _attribs.getInt("axislineoffset", 0);
		}
		// The dash color defaults to the scale-values color.
		_dashColor = _attribs.getColor("dashColor", _yScaleValuesColor);
	}

	private void determineWhichLabelsAreVisible(final ElementGraphics eg, final int[] coords, final double[] values) {
		final int length = coords.length;
		final Vector<Integer> visibleCoordsVector = new Vector<Integer>();
		final Vector<Double> visibleValuesVector = new Vector<Double>();

		final int extraPixelsTop = _attribs.getInt("extraPixelsTop", 0);
		final int extraPixelsBottom = _attribs.getInt("extraPixelsBottom", 0);
		for (int i = 0; i < length; i++) {
			if (labelFits(eg, coords[i], extraPixelsTop, extraPixelsBottom)) {
				visibleCoordsVector.addElement(new Integer(coords[i]));
				visibleValuesVector.addElement(new Double(values[i]));
				_drawnLabelCoord = coords[i];
			}
		}
		_visibleCoords = CollectionUtil.convertVectorToIntArray(visibleCoordsVector);
		_visibleValues = CollectionUtil.convertVectorToDoubleArray(visibleValuesVector);
	}

	private boolean labelFits(final ElementGraphics eg, final int coord, final int extraPixelsTop, final int extraPixelsBottom) {
		final int maxAscent = eg.getMaxAscent();
		// e.g. ascent 12 requires lines at least 13 pixels apart, or 5 with drawEverySecondLabel.
		final int minDistanceBetweenTwoLabels = _drawEverySecondLabel ? maxAscent / 3 : maxAscent;
		final int distanceBetweenLabels = minDistanceBetweenTwoLabels + 1;

		// Bounds use the label's extent above and below its tick; extraPixelsBottom and
		// extraPixelsTop let labels run past the element by that many pixels.
		if (coord + getLowestLabelPixels(eg) - extraPixelsBottom > _size.height) {
			return false;
		} else if (coord - getHighestLabelPixels(eg) + extraPixelsTop < 0) {
			return false;
		}

		final boolean labelsNotTooClose = _drawnLabelCoord == NOT_INITIALIZED_COORD || Math.abs(coord - _drawnLabelCoord) >= distanceBetweenLabels;

		// ForceDrawingLabels skips only the spacing check, not the bounds checks.
		return _forceDrawingLabels ? true : labelsNotTooClose;
	}

	/**
	 * Pixels the label text reaches above its tick, matching getLabelYCoord; the fine tuning is
	 * not counted.
	 */
	private int getHighestLabelPixels(final ElementGraphics eg) {
		if (_verticalOffset > 0) {
			return _verticalOffset + eg.getMaxAscent();
		} else if (_verticalOffset < 0) {
			return 0;
		}
		return eg.getMaxAscent() / 2;
	}

	/**
	 * Pixels the label text reaches below its tick, mirroring getHighestLabelPixels.
	 */
	private int getLowestLabelPixels(final ElementGraphics eg) {
		if (_verticalOffset > 0) {
			return 0;
		} else if (_verticalOffset < 0) {
			return Math.abs(_verticalOffset) + eg.getMaxAscent();
		}
		return eg.getMaxAscent() / 2;
	}
}
