/*
 * Draws a chart legend as a grid of cells, each with a colored square, an optional right-aligned
 * formatted number and a label cut with "..." to fit. The constructor turns slash-separated colors
 * and labels into LegendItem entries, then picks a number format from their values before reading
 * the drawing attributes. drawElement takes the grid shape from getTableSize and the cell size
 * from getCellSize, then walks the entries row by row or column by column. Within each row or
 * column, the widest value sets a shared value column, so all labels there start at the same x.
 */
package com.sollaro.android.charting.chartengine.graphics;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Font;
import com.sollaro.android.charting.chartengine.awtsurrogate.Point;
import com.sollaro.android.charting.chartengine.awtsurrogate.Rectangle;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.util.DecimalUtil;
import com.sollaro.android.charting.chartengine.util.DefaultColors;
import com.sollaro.android.charting.chartengine.util.KeyWords;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class Legend extends AttributedElement {
	private static final int SQUARE_SIDE_LENGTH = 7;
	private static final int MIN_CELL_HEIGHT = 7;
	private static final int TEXT_OFFSET = 7;
	private static final int NUM_OF_COLUMNS = 2;

	private static final int H_FILLING = 0, V_FILLING = 1;
	private static final String[] FILLINGS = new String[] { "horizontal",
			"vertical" };
	/**
	 * FILLING_TYPE maps the "filling" attribute words "horizontal" and "vertical" to these codes;
	 * drawElement falls back to vertical.
	 */
	private static final int[] FILLING_VALS = new int[] { H_FILLING, V_FILLING };
	private static final KeyWords FILLING_TYPE = new KeyWords(FILLINGS,
			FILLING_VALS);

	private final int _textOffset, _minCellHeight, _borderWidth;
	private final Color _textColor, _borderColor;
	private final boolean _showBorder;

	private final DecimalFormat _formatter;
	private Vector<LegendItem> _data = null;

	/**
	 * A label such as "12.5#Apples" splits into valueString "12.5" and text " Apples", the leading
	 * space parting it from the number; tokens after the second '#' are dropped, and because empty
	 * tokens are skipped, "#Apples" is a single token that stays as text unless valuesOnly makes
	 * it the value.
	 */
	private class LegendItem {
		private static final String THREE_DOTS = "...";
		Color color;
		String text;
		String valueString = null, valueToDraw = null;

		private LegendItem(Color color, String text, boolean valuesOnly,
				boolean isUrlEncoded) throws AttributeException {
			this.color = color;
			this.text = text;
			// Decoding runs before the '#' split, so an encoded "%23" also acts as the separator.
			if (isUrlEncoded)
				try {
					this.text = URLDecoder.decode(text, "UTF-8");
				} catch (UnsupportedEncodingException ignore) {
				}

			StringTokenizer strTok = new StringTokenizer(this.text, "#");
			if (strTok.countTokens() > 1) {
				valueString = strTok.nextToken();
				this.text = " " + strTok.nextToken();
			} else if (strTok.countTokens() > 0 && valuesOnly) {
				valueString = strTok.nextToken();
				this.text = "";
			}
		}

		private boolean hasValue() {
			return valueString != null;
		}

		/**
		 * The formatted value is cached on first call; an entry without a value shows "", and a
		 * non-numeric value such as "abc" raises AttributeException here.
		 */
		private String getValueToDisplay(DecimalFormat formatter)
				throws AttributeException {
			if (valueToDraw == null) {
				if (valueString != null)
					try {
						valueToDraw = formatter.format(Double
								.parseDouble(valueString));
					} catch (NumberFormatException e) {
						throw new AttributeException(e.toString());
					}
				else
					valueToDraw = "";
			}
			return valueToDraw;
		}

		/**
		 * When the text overflows, the loop looks from the end for the shortest suffix (at least
		 * two chars) whose width covers the overflow plus "...". Example: text 100 px, width 80,
		 * "..." 10 gives carriedCapacity 30, so about 30 px are cut and the result is near 80 px;
		 * "" is returned when no suffix is wide enough.
		 */
		private String getText(ElementGraphics g, int width) {
			if (width <= 0)
				return "";

			int textWidth = g.stringWidth(text);
			if (width < textWidth) {
				int threeDotsWidth = g.stringWidth(THREE_DOTS);
				int carriedCapacity = textWidth - width + threeDotsWidth;
				for (int i = text.length() - 2; i >= 0; i--) {
					textWidth = g.stringWidth(text.substring(i));
					if (textWidth >= carriedCapacity)
						return text.substring(0, i) + THREE_DOTS;
				}
				return "";
			} else
				return text;
		}
	}

	public Legend(Engine engine, Dimension size, Attributes attribs,
			Locale locale) throws AttributeException {
		super(engine, size, attribs);
		// _attribs is set by the super constructor and read by loadData; _data must be filled
		// before getFormatPattern, which reads it through findOptimalPattern.
		_data = loadData(attribs.getString("colors"),
				attribs.getString("labels"), locale);
		if (_data.size() == 0)
			throw new AttributeException("Invalid legend data.");

		_formatter = new DecimalFormat(getFormatPattern(_data),
				new DecimalFormatSymbols(locale));

		_textOffset = attribs.getInt("textOffset", TEXT_OFFSET);
		_textColor = attribs.getColor("textColor", DefaultColors.getInstance().getColor("LEGEND_TEXT_COLOR"));
		// User values below MIN_CELL_HEIGHT are raised to it, so getTableSize never aims for cells
		// shorter than 7.
		_minCellHeight = Math.max(attribs.getInt("minCellHeight",
				MIN_CELL_HEIGHT), MIN_CELL_HEIGHT);

		_showBorder = attribs.getBoolean("showBorder", false);
		_borderColor = attribs.getColor("borderColor", DefaultColors.getInstance().getColor("ZEIGER_BORDER_COLOR"));
		_borderWidth = attribs.getInt("borderWidth", 1);
	}

	/**
	 * A pattern ending in '#', either bare or before a trailing '%', is swapped for one whose
	 * decimal places come from the data. "0.##%" becomes the computed pattern plus "%"; any other
	 * pattern, including the default "0.00%", is used as given.
	 */
	private String getFormatPattern(Vector<LegendItem> data)
			throws AttributeException {
		String pattern = _attribs.getString("format", "0.00%");
		if (pattern.endsWith("%")) {
			String numberPattern = pattern.substring(0, pattern.length() - 1).trim();
			if (numberPattern.endsWith("#"))
				return findOptimalPattern(data, numberPattern) + "%";
		}

		if (pattern.endsWith("#"))
			return findOptimalPattern(data, pattern);
		else
			return pattern;
	}

	/**
	 * Reads the entries from _data, which the constructor has already set, keeps the largest
	 * decimal-place count over entries that have a value, and turns it into a pattern.
	 */
	private String findOptimalPattern(Vector<LegendItem> data, String pattern)
			throws AttributeException {
		int maxDecimalPlaces = 0;
		for (int i = 0; i < data.size(); i++) {
			LegendItem item = (LegendItem) _data.elementAt(i);
			if (item.hasValue())
				try {
					maxDecimalPlaces = Math.max(maxDecimalPlaces,
							DecimalUtil.getNumberOfDecimalPlaces(Double
									.parseDouble(item.valueString), pattern));
				} catch (NumberFormatException e) {
					throw new AttributeException(e.toString());
				}
		}
		return DecimalUtil.getFormatString(maxDecimalPlaces);
	}

	/**
	 * Colors and labels pair up in order until either list runs out; extra colors are ignored. A
	 * skipped empty label still uses up its color, and empty tokens such as the middle of "a//b"
	 * are dropped by StringTokenizer.
	 */
	private Vector<LegendItem> loadData(String colors, String labels,
			Locale locale) throws AttributeException {
		StringTokenizer colorToken = new StringTokenizer(colors, "/");
		if (colorToken.countTokens() == 0)
			throw new AttributeException("Invalid 'colors' value.");

		StringTokenizer labelsToken = new StringTokenizer(labels, "/");
		if (labelsToken.countTokens() == 0)
			throw new AttributeException("Invalid 'labels' value.");

		String color, text;
		boolean valuesOnly = _attribs.getBoolean("valuesOnly", false);
		boolean isUrlEncoded = _attribs.getBoolean("isUrlEncoded", false);
		boolean skipEmptyLabels = _attribs.getBoolean("skipEmptyLabels", false);

		Vector<LegendItem> data = new Vector<LegendItem>(Math.min(colorToken
				.countTokens(), labelsToken.countTokens()));
		while (colorToken.hasMoreTokens() && labelsToken.hasMoreTokens()) {
			color = colorToken.nextToken().trim();
			text = labelsToken.nextToken().trim();
			if (!shouldSkipLabel(skipEmptyLabels, text))
				data.add(new LegendItem(Color.decode(color), text, valuesOnly,
						isUrlEncoded));
		}

		// Generates the remaining elements by the color, if any, of the last
		// element.

		if (!colorToken.hasMoreTokens() && data.size() > 0) {
			// Labels left over after the colors run out take ever darker shades of the last
			// entry's color. The third extra label is darkened three times. When every label was
			// skipped, nothing is generated and the constructor throws.
			Color lastColor = ((LegendItem) data.lastElement()).color;

			// Generate rest of colors by last color
			while (labelsToken.hasMoreTokens()) {
				lastColor = lastColor.darker();
				text = labelsToken.nextToken().trim();
				if (!shouldSkipLabel(skipEmptyLabels, text))
					data.add(new LegendItem(lastColor, text, valuesOnly,
							isUrlEncoded));
			}
		}

		return data;
	}

	/**
	 * Labels are trimmed before this test, so a label of only spaces counts as empty.
	 */
	private boolean shouldSkipLabel(boolean skipEmptyLabels, String text) {
		return skipEmptyLabels && text.equals("");
	}

	@Override
	public void drawElement(ElementGraphics g) throws AttributeException {
		Dimension dim = getTableSize();
		int numOfColumns = (int) dim.width;
		int numOfRows = (int) dim.height;

		Dimension cellSize = getCellSize(numOfColumns, numOfRows);
		g.setFont(getLabelFont(cellSize.height));

		int squareSideLength = _attribs.getInt("squareSideLength",
				SQUARE_SIDE_LENGTH);

		Point offSet = new Point(_attribs.getInt("leftPadding", 0),
				_attribs.getInt("topPadding", 0));
		// The cell rectangle starts at the left and top padding and is shrunk by the right and
		// bottom padding; the translate calls below move it from cell to cell.
		Rectangle rect = new Rectangle(offSet.x, offSet.y, cellSize.width
				- _attribs.getInt("rightPadding", 0), cellSize.height
				- _attribs.getInt("bottomPadding", 0));
		int index, maxValueWidth;
		int len = _data.size();

		// With horizontal filling, index = row * columns + col. With 5 items in 2 columns (3
		// rows), row 2 draws item 4 and then returns at index 5.
		if (_attribs.getKeyWordsCode("filling", V_FILLING, FILLING_TYPE) == H_FILLING) {
			// After each row the x is reset to the left padding and y moves down one cell.
			for (int row = 0; row < numOfRows; row++, rect.translate(offSet.x
					- rect.x, cellSize.height)) {
				index = row * numOfColumns;
				// Only the values in this row are measured, so they line up within the row;
				// vertical filling measures per column instead.
				maxValueWidth = getMaxValueWidth(g, index, Math.min(len,
						index + numOfColumns));
				for (int col = 0; col < numOfColumns; col++, rect.translate(
						cellSize.width, 0)) {
					if (len <= (index = col + row * numOfColumns))
						return;
					drawItem(g, (LegendItem) _data.get(index), rect,
							squareSideLength, maxValueWidth);
				}
			}
		} else
			for (int col = 0; col < numOfColumns; col++, rect.translate(cellSize.width,
					offSet.y - rect.y)) {
				index = col * numOfRows;
				maxValueWidth = getMaxValueWidth(g, index, Math.min(len, index
						+ numOfRows));
				for (int row = 0; row < numOfRows; row++, rect.translate(0,
						cellSize.height)) {
					if (len <= (index = row + col * numOfRows))
						return;
					drawItem(g, (LegendItem) _data.get(index), rect,
							squareSideLength, maxValueWidth);
				}
			}
	}

	private int getMaxValueWidth(ElementGraphics g, int startInd, int endInd)
			throws AttributeException {
		int maxValueWidth = 0;
		for (; startInd < endInd; startInd++)
			maxValueWidth = Math.max(maxValueWidth, g
					.stringWidth(((LegendItem) _data.elementAt(startInd))
							.getValueToDisplay(_formatter)));
		return maxValueWidth;
	}

	private Font getLabelFont(int cellHeight) {
		return _attribs.getFont("font", getDefaultFont());
	}

	private void drawItem(ElementGraphics g, LegendItem item, Rectangle rect,
			int squareSidLen, int maxValueWidth) throws AttributeException {
		g.setColor(item.color);
		int squareWidth = squareSidLen;

		// The square's bottom edge sits on the text baseline, maxDescent above the cell bottom.
		int y = rect.y + rect.height - g.getMaxDescent();
		y -= squareSidLen;

		// Both SquareWidth and SquareHeight must be present to apply either. y was already worked
		// out from the squareSideLength value, so a different height shifts the square off the
		// baseline unless CenterAlignSquare recomputes y.
		if (_attribs.containsKey("SquareWidth")
				&& _attribs.containsKey("SquareHeight")) {
			squareWidth = _attribs.getInt("SquareWidth", squareSidLen);
			squareSidLen = _attribs.getInt("SquareHeight", squareSidLen);
		}

		// Center the square vertically on the text baseline
		if (_attribs.getBoolean("CenterAlignSquare", false))
			y = rect.y + rect.height - g.getMaxDescent()
					- (g.getMaxAscent() - g.getMaxDescent()) / 2
					- (squareSidLen) / 2;

		g.fillRect(rect.x, y, squareWidth, squareSidLen);

		if (_showBorder) {
			g.setColor(_borderColor);
			g.setStroke(_borderWidth);
			g.drawRect(rect.x, y, squareWidth, squareSidLen);
			// The stroke is set back to 1 so the text and the next squares are not drawn with the
			// border width.
			g.setStroke(1.0F);
		}

		int xOffset = squareWidth + _textOffset;
		g.setColor(_textColor);
		// x divides the value column from the label. Example: rect.x 0, square 7, offset 7,
		// maxValueWidth 30 gives x = 44; a value 20 px wide starts at 24 and ends at x, and the
		// label gets rect.width - 44 px.
		int x = rect.x + xOffset + maxValueWidth;

		String str = item.getValueToDisplay(_formatter);
		g.drawString(str, x - g.stringWidth(str), rect.y + rect.height
				- g.getMaxDescent());
		g.drawString(item.getText(g, rect.width - xOffset - maxValueWidth), x,
				rect.y + rect.height - g.getMaxDescent());
	}

	private Dimension getCellSize(int numOfColumn, int numOfRows)
			throws AttributeException {
		if (numOfRows == 0)
			throw new AttributeException("numOfRows equal to zero.");

		// Cells split the element evenly, and cellWidth and cellHeight can only shrink them.
		// Example: 200x60 with 2 columns and 3 rows gives 100x20.
		int maxWidth = (int) Math.round((double) _size.width / numOfColumn);
		int maxHeight = (int) Math.round((double) _size.height / numOfRows);

		int width = maxWidth, height = maxHeight;
		if (_attribs.containsKey("cellWidth"))
			width = Math.min(maxWidth, _attribs.getInt("cellWidth"));
		if (_attribs.containsKey("cellHeight"))
			height = Math.min(maxHeight, _attribs.getInt("cellHeight"));
		return new Dimension(width, height);
	}

	private Dimension getTableSize() throws AttributeException {
		int numOfColumns = _attribs.getInt("numOfColumns", NUM_OF_COLUMNS);
		if (numOfColumns <= 0)
			throw new AttributeException("numOfColumns must be greater than zero");
		// When the even split gives cells shorter than _minCellHeight, the rows are reduced to
		// what fits and the columns grow. Example: 10 items, 2 columns, height 30 gives 5 rows of
		// 6 px, so rows = round(30 / 7) = 4 and columns = ceil(10 / 4) = 3. A height below half
		// the minimum rounds rows to 0, which getCellSize rejects.
		int numOfRows = (int) Math.ceil((double) _data.size() / numOfColumns);
		if ((numOfRows > 0)
				&& ((int) Math.round((double) _size.height / numOfRows) < _minCellHeight)) {
			numOfRows = Math.round(_size.height / _minCellHeight);
			numOfColumns = (int) Math.ceil((double) _data.size() / numOfRows);
		}
		return new Dimension(numOfColumns, numOfRows);
	}
}
