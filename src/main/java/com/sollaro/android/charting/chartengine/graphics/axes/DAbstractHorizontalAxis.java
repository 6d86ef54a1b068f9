/*
 * Draws a chart's horizontal time axis from grid positions and dates that subclasses compute,
 * using the group's horizontal metrics, the locale and the attribute settings. drawElement draws
 * the axis line and then dashes or labels. It chooses one or two label rows from the fonts'
 * heights and takes the date patterns from attributes or from a format class picked by the label
 * period. getLabelForPosition and getBarForPosition map a pixel x back to bars through the group's
 * BarPointConverter. Each draw recomputes grids, patterns and drawers in locals, and nothing is
 * kept for the next draw.
 */
package com.sollaro.android.charting.chartengine.graphics.axes;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.awtsurrogate.Font;
import com.sollaro.android.charting.chartengine.data.Period;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.engine.Engine;
import com.sollaro.android.charting.chartengine.graphics.AttributedElement;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.graphics.ElementGraphics;
import com.sollaro.android.charting.chartengine.graphics.axes.haxisutil.CenteredBetweenGridsLabelDrawer;
import com.sollaro.android.charting.chartengine.graphics.axes.haxisutil.CenteredLabelDrawer;
import com.sollaro.android.charting.chartengine.graphics.axes.haxisutil.DailyFormat;
import com.sollaro.android.charting.chartengine.graphics.axes.haxisutil.HorizontalAxisFormat;
import com.sollaro.android.charting.chartengine.graphics.axes.haxisutil.IntradayFormat;
import com.sollaro.android.charting.chartengine.graphics.axes.haxisutil.LabelDrawer;
import com.sollaro.android.charting.chartengine.graphics.axes.haxisutil.LabelInfo;
import com.sollaro.android.charting.chartengine.graphics.axes.haxisutil.LeftAlignedLabelDrawer;
import com.sollaro.android.charting.chartengine.graphics.axes.haxisutil.MonthlyFormat;
import com.sollaro.android.charting.chartengine.graphics.axes.haxisutil.RightAlignedLabelDrawer;
import com.sollaro.android.charting.chartengine.graphics.axes.haxisutil.YearlyFormat;
import com.sollaro.android.charting.chartengine.graphics.converters.HorizontalMetrics;
import com.sollaro.android.charting.chartengine.graphics.util.CustomDateFormatFactory;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.util.DefaultColors;
import com.sollaro.android.charting.tools.crosshair.ShowValueElement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * The time axis below a chart: its line, a dash at each grid line and two rows of labels. The upper
 * row labels every grid line that has room; the lower row labels the first grid line and each one
 * where the coarser unit of the referent format changes (e.g. the month under daily labels). An
 * axis with room for one row only shows those lower labels in the upper row, in place of the upper
 * ones. The formats come from "upperformat", "lowerformat", "startingupperformat" and
 * "startinglowerformat", or from the HorizontalAxisFormat of the label period. With fewer than two
 * grid lines the first and last bars are labelled, and the lower row names the middle one. The
 * subclasses say where the grid lines lie.
 */
public abstract class DAbstractHorizontalAxis extends AttributedElement
{
	protected HorizontalMetrics _metrics;
	protected DataSetsGroup _dataGroup;
	/**
	 * The period between labelled grid lines ("period"); by default the next larger period after
	 * the bars'.
	 */
	protected Period _axisLabelPeriod;
	/**
	 * Grid lines left of this x get no label ("startxcoord"); 0 keeps them all.
	 */
	protected int _startXCoord;
	protected Locale _locale;

	public DAbstractHorizontalAxis(Engine engine, Dimension dimension, Attributes attributes, DataSetsGroup group, Locale locale)
			throws AttributeException
	{
		super(engine, dimension, attributes);
		_dataGroup = group;
		_locale = locale;
		_metrics = group.getHorizontalMetrics();
		// The group period is the widest set's period, or daily for an empty group; the default
		// label period is the one above it.
		_axisLabelPeriod = attributes.getPeriod("period", group.getGroupPeriod().getNextLargerPeriod());
		_startXCoord = attributes.getInt("startxcoord", 0);
	}

	protected boolean omitLeftMostLabels()
	{
		return _startXCoord > 0;
	}

	/**
	 * Must return as many entries as calculateGridDates, in the same order, because drawElement
	 * pairs coords[i] with dates[i]; fewer than two entries switches to the first-and-last pair.
	 */
	protected abstract int[] calculateGridCoords();

	protected abstract Date[] calculateGridDates();

	/**
	 * Also paired by index with calculateFirstAndLastGridDates, and used only when the regular
	 * grid has fewer than two lines.
	 */
	protected abstract int[] calculateFirstAndLastGridCoords();

	protected abstract Date[] calculateFirstAndLastGridDates();

	/**
	 * In that case the single lower-row label is centred on this coordinate and shows
	 * calculateMiddleGridDate.
	 */
	protected abstract int calculateMiddleGridCoord();

	protected abstract Date calculateMiddleGridDate();

	public void drawElement(ElementGraphics graphics) throws AttributeException
	{
		DefaultColors defaultColors = DefaultColors.getInstance();
		// The line is drawn before the data check, so a group without data still shows it.
		if (_attribs.getBoolean("drawline", true))
		{
			graphics.setColor(_attribs.getColor("axiscolor", defaultColors.getColor("X_AXIS_COLOR")));
			graphics.drawLine(0, 0, _size.width, 0);
		}
		if (!_dataGroup.containsData())
			return;

		int[] coords = calculateGridCoords();
		Date[] dates = calculateGridDates();
		// A grid with one line or none switches to the first and last bars, and the flag also goes
		// to the format class so it can pick its patterns for this case.
		boolean oneLabelScale = coords.length < 2;
		if (oneLabelScale)
		{
			coords = calculateFirstAndLastGridCoords();
			dates = calculateFirstAndLastGridDates();
		}
		HorizontalAxisFormat format = createFormat(oneLabelScale);
		Font upperFont = _attribs.getFont("upperfont", getDefaultFont());
		Font lowerFont = _attribs.getFont("lowerfont", getDefaultFont());
		Color upperColor = _attribs.getColor("uppercolor", defaultColors.getColor("UPPER_X_SCALE_VALUES_COLOR"));
		Color lowerColor = _attribs.getColor("lowercolor", defaultColors.getColor("LOWER_X_SCALE_VALUES_COLOR"));
		String upperFormat = _attribs.getString("upperformat", format.getUpperFormat());
		String startingUpperFormat = _attribs.getString("startingupperformat", upperFormat);
		String lowerFormat = _attribs.getString("lowerformat", format.getLowerFormat());
		// startingupperformat falls back to the chosen upper pattern, but startinglowerformat
		// falls back to the format class, so setting lowerformat alone leaves the first lower
		// label unchanged.
		String startingLowerFormat = _attribs.getString("startinglowerformat", format.getStartingLowerFormat());

		// The rows' baselines; the lower row gets its own line only where it fits in the axis.
		graphics.setFont(upperFont);
		// The dash length counts only with drawdashes on. Example: dashlength 4, labelyoffset 2
		// and upper ascent 10 give upperY 16. With upper descent 3 and lower ascent 10, lowerY is
		// 29, and two rows need a height of at least 29 plus the lower font's descent.
		int upperY = (_attribs.getBoolean("drawdashes", false) ? _attribs.getInt("dashlength", 1) : 0)
				+ _attribs.getInt("labelyoffset", 0) + graphics.getFontAscent();
		int lowerY = upperY + graphics.getMaxDescent();
		graphics.setFont(lowerFont);
		lowerY += graphics.getFontAscent();
		boolean twoRows = lowerY + graphics.getMaxDescent() <= _size.height;

		// Where the coarser unit changes the label is a lower one: in its own row, or in place of
		// the upper label when the axis has room for one row only.
		SimpleDateFormat referentFormat = getDateFormat(format.getReferentFormat());
		boolean[] lowerAt = new boolean[coords.length];
		// Example: with a referent pattern of MMM, the grid dates 29 Jan, 5 Feb and 12 Feb give
		// true, true, false; index 0 always counts as a change.
		for (int i = 0; i < coords.length; i++)
			lowerAt[i] = i == 0 || !referentFormat.format(dates[i]).equals(referentFormat.format(dates[i - 1]));

		// Made before the drawlabels check because the dash-only path uses the same drawer.
		LabelDrawer upperDrawer = createLabelDrawer(upperY, coords);
		// With labels off, only dashes are drawn, and the lower row is skipped as well.
		if (!_attribs.getBoolean("drawlabels", true))
		{
			for (int coord : coords)
				upperDrawer.drawDash(graphics, coord);
			return;
		}
		// All upper-row texts are formatted first, so each label can be tested against a later
		// label's text before any is drawn.
		String[] upperLabels = new String[coords.length];
		for (int i = 0; i < coords.length; i++)
		{
			boolean lower = !twoRows && lowerAt[i];
			String pattern = lower ? (i == 0 ? startingLowerFormat : lowerFormat) : (i == 0 ? startingUpperFormat : upperFormat);
			upperLabels[i] = getDateFormat(pattern).format(dates[i]);
		}
		for (int i = 0; i < coords.length; i++)
		{
			// With OmitFirstLabelIfSecondDoNotFit, the first label is dropped when it does not fit
			// before the second.
			if (i == 0 && coords.length > 1 && _attribs.getBoolean("OmitFirstLabelIfSecondDoNotFit", false)
					&& !upperDrawer.stringFitsBefore(graphics, upperLabels[0], coords[0], new LabelInfo(upperLabels[1], 1, coords[1])))
				continue;
			boolean lower = !twoRows && lowerAt[i];
			// next is the index of the following change position, or coords.length when none
			// follows.
			int next = i + 1;
			while (next < coords.length && !lowerAt[next])
				next++;
			// in one row an upper label gives way to the lower label after it
			if (!lower && !twoRows && next < coords.length
					&& !upperDrawer.stringFitsBefore(graphics, upperLabels[i], coords[i], new LabelInfo(upperLabels[next], next, coords[next])))
				continue;
			// Font and colour are set per label because in one-row mode lower and upper labels
			// share the row.
			graphics.setFont(lower ? lowerFont : upperFont);
			graphics.setColor(lower ? lowerColor : upperColor);
			upperDrawer.drawIfFitsAfter(graphics, upperLabels[i], coords[i]);
		}
		// In one-row mode the lower labels were already drawn in the upper row.
		if (!twoRows)
			return;

		graphics.setFont(lowerFont);
		graphics.setColor(lowerColor);
		// With the first-and-last grid, the lower row holds one label, centred over the full width
		// at the middle coordinate and in the starting lower pattern.
		if (oneLabelScale)
		{
			LabelDrawer middleDrawer = new CenteredLabelDrawer(0, lowerY, _size.width, getMinSpacing(), _dataGroup.isArabicMode(), _attribs, _size);
			middleDrawer.drawOptimal(graphics, new LabelInfo(getDateFormat(startingLowerFormat).format(calculateMiddleGridDate()), 0, calculateMiddleGridCoord()));
			return;
		}
		// The lower row gets its own drawer at lowerY. Only change positions get a label, the
		// first one in the starting lower pattern.
		LabelDrawer lowerDrawer = createLabelDrawer(lowerY, coords);
		for (int i = 0; i < coords.length; i++)
		{
			if (lowerAt[i])
				lowerDrawer.drawOptimal(graphics, new LabelInfo(getDateFormat(i == 0 ? startingLowerFormat : lowerFormat).format(dates[i]), i, coords[i]));
		}
	}

	/**
	 * The date of the bar at x (counted from the axis' left end, which lies under the chart's), in
	 * the time format of its period. Needs a drawn group with data.
	 */
	public String getLabelForPosition(int position, Locale locale)
	{
		VisibleDataSet dataSet = _dataGroup.getDataSetWithWidestDateRange();
		int index = _dataGroup.getBarPointConverter().convertXCoordToBarIndex(dataSet, _size.width, position);
		// Clamps to the visible bars: with 100 bars, an index of 104 becomes 99 and -3 becomes 0,
		// so positions past either end read the edge bar.
		index = Math.max(0, Math.min(index, dataSet.getNrOfVisibleBars() - 1));
		int periodType = dataSet.getPeriod().getType();
		// Intraday and tick bars show the time as well; every other period shows the date only.
		String pattern = (periodType == Period.INTRADAY || periodType == Period.TICKS) ? "dd MMM yyyy HH:mm" : "dd MMM yyyy";
		return CustomDateFormatFactory.getDateFormat(pattern, locale, false, _attribs).format(dataSet.getBarAtVisibleIndex(index).getDate());
	}

	/**
	 * The bar under x of each data set of the group that has one there; never null.
	 */
	public ShowValueElement[] getBarForPosition(int position)
	{
		Vector<ShowValueElement> elements = new Vector<ShowValueElement>();
		for (VisibleDataSet dataSet : _dataGroup.getVisibleDataSets())
		{
			if (dataSet.isEmpty())
				continue;
			// Indexes are not clamped here: a set whose index falls outside its bars is left out,
			// so the result can be shorter than the group or empty.
			int index = _dataGroup.getBarPointConverter().convertXCoordToBarIndex(dataSet, _size.width, position);
			if (index >= 0 && index < dataSet.getNrOfVisibleBars())
			{
				ShowValueElement element = new ShowValueElement();
				element.chartable = dataSet.getBarAtVisibleIndex(index);
				element.name = dataSet.getOnChartDescriptionString();
				element.color = dataSet.getColorString();
				elements.addElement(element);
			}
		}
		return elements.toArray(new ShowValueElement[elements.size()]);
	}

	private HorizontalAxisFormat createFormat(boolean oneLabelScale)
	{
		// Quarterly labels share the monthly format, and any type not listed falls back to the
		// daily one.
		switch (_axisLabelPeriod.getType())
		{
			case Period.YEARLY:
				return new YearlyFormat(oneLabelScale, _attribs);
			case Period.MONTHLY:
			case Period.QUARTERLY:
				return new MonthlyFormat(oneLabelScale, _attribs);
			case Period.INTRADAY:
			case Period.TICKS:
				return new IntradayFormat(oneLabelScale, _attribs);
			default:
				return new DailyFormat(oneLabelScale, _attribs);
		}
	}

	/**
	 * "labelsalignment" puts a label's left end (left, the default), middle (center), right end
	 * (right) on its grid line, or centres it between two (centeredbetweengrids).
	 */
	private LabelDrawer createLabelDrawer(int yCoord, int[] coords)
	{
		// Matching ignores case, and an unknown value gives the left-aligned drawer; only the
		// between-grids drawer receives the grid coordinates.
		String alignment = _attribs.getString("labelsalignment", "left");
		int minSpacing = getMinSpacing();
		boolean arabicMode = _dataGroup.isArabicMode();
		if (alignment.equalsIgnoreCase("center"))
			return new CenteredLabelDrawer(0, yCoord, _size.width, minSpacing, arabicMode, _attribs, _size);
		if (alignment.equalsIgnoreCase("right"))
			return new RightAlignedLabelDrawer(0, yCoord, _size.width, minSpacing, arabicMode, _attribs, _size);
		if (alignment.equalsIgnoreCase("centeredbetweengrids"))
			return new CenteredBetweenGridsLabelDrawer(0, yCoord, _size.width, minSpacing, arabicMode, _attribs, _size, coords);
		return new LeftAlignedLabelDrawer(0, yCoord, _size.width, minSpacing, arabicMode, _attribs, _size);
	}

	private int getMinSpacing()
	{
		// The minimum label gap handed to every drawer, 4 when unset.
		return _attribs.getInt("labelspacing", 4);
	}

	private SimpleDateFormat getDateFormat(String pattern)
	{
		// Every pattern here uses the axis' own locale, not the locale passed to
		// getLabelForPosition.
		return CustomDateFormatFactory.getDateFormat(pattern, _locale, false, _attribs);
	}
}
