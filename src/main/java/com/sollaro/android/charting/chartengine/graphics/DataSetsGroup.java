/*
 * Gathers the visible data sets that one chart element draws and answers, for the whole group,
 * what the metrics and axes ask for: value extremes, scale type, joined date range, bar period and
 * label format. The constructor copies the sets into an array and at once builds vertical and
 * horizontal metrics and a bar-to-point converter from this object, so the metrics read the group
 * through its MinMaxProvider methods. Settings that are not per set come from the first set's
 * attributes. Fixed defaults apply when the group is empty or that set has no attributes.
 */
package com.sollaro.android.charting.chartengine.graphics;

import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.data.DateRange;
import com.sollaro.android.charting.chartengine.data.Period;
import com.sollaro.android.charting.chartengine.data.QuoteDataSet;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.data.VolumeDataSet;
import com.sollaro.android.charting.chartengine.graphics.converters.BarPointConverter;
import com.sollaro.android.charting.chartengine.graphics.converters.HorizontalMetrics;
import com.sollaro.android.charting.chartengine.graphics.converters.MetricsFactory;
import com.sollaro.android.charting.chartengine.graphics.converters.VerticalMetrics;
import com.sollaro.android.charting.chartengine.graphics.util.ChartLabelFormat;
import com.sollaro.android.charting.chartengine.graphics.util.LabelFormat;
import com.sollaro.android.charting.chartengine.graphics.util.MinMaxProvider;
import com.sollaro.android.charting.chartengine.graphics.util.VolumeLabelFormat;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Vector;

/**
 * The visible data sets that one chart element draws, with the scales they share. The first data
 * set is the group's main one: its attributes give the group's settings (MinGridSpacing,
 * internaltopmargin, internalbottommargin, ...). An empty group draws nothing: it has no date range,
 * and its minimum lies above its maximum.
 */
public class DataSetsGroup implements MinMaxProvider {

	/**
	 * Fixed at construction. The order matters, since index 0 supplies attributes, format,
	 * zero-percent value and offset for the whole group.
	 */
	private final VisibleDataSet[] _dataSets;
	private final Dimension _size;
	/**
	 * initMetrics replaces all three together; references taken before a later call still point to
	 * the replaced objects.
	 */
	private HorizontalMetrics _horizontalMetrics;
	private VerticalMetrics _verticalMetrics;
	private BarPointConverter _barPointConverter;

	public DataSetsGroup(Vector dataSets, Dimension size) {
		// copyInto throws ArrayStoreException if the vector holds anything other than a
		// VisibleDataSet.
		_dataSets = new VisibleDataSet[dataSets.size()];
		dataSets.copyInto(_dataSets);
		_size = size;
		// Called last, after _dataSets and _size are set, because the factories are handed this
		// object and read it through its getters.
		initMetrics();
	}

	/**
	 * The metrics read the visible bars' extremes when they are made, so they are made again after
	 * the visible range changes.
	 */
	public void initMetrics() {
		_verticalMetrics = MetricsFactory.createVerticalMetrics(this);
		_horizontalMetrics = MetricsFactory.createHorizontalMetrics(this);
		// Built after both metrics because it takes them as arguments.
		_barPointConverter = new BarPointConverter(_horizontalMetrics, _verticalMetrics);
	}

	public VisibleDataSet[] getVisibleDataSets() {
		return _dataSets;
	}

	public boolean containsData() {
		// Counts a set with data even when it is not drawn, unlike getMin and getMax; an empty
		// group gives false.
		for (VisibleDataSet dataSet : _dataSets) {
			if (!dataSet.isEmpty())
				return true;
		}
		return false;
	}

	public Dimension getSize() {
		return _size;
	}

	public HorizontalMetrics getHorizontalMetrics() {
		return _horizontalMetrics;
	}

	public VerticalMetrics getVerticalMetrics() {
		return _verticalMetrics;
	}

	public BarPointConverter getBarPointConverter() {
		return _barPointConverter;
	}

	/**
	 * A set with a relative scale (a comparison) puts the whole group on it; otherwise the first
	 * set's scale is the group's.
	 */
	public int getTypeOfVerticalScale() {
		// Example: a linear set followed by a rate set gives the rate scale. With no relative set,
		// the first set's type is used, and an empty group is linear.
		for (VisibleDataSet dataSet : _dataSets) {
			if (isRelativeScale(dataSet.getTypeOfVerticalScale()))
				return dataSet.getTypeOfVerticalScale();
		}
		return _dataSets.length > 0 ? _dataSets[0].getTypeOfVerticalScale() : VisibleDataSet.LINEAR_SCALE;
	}

	public boolean isRelativeScale() {
		return isRelativeScale(getTypeOfVerticalScale());
	}

	private static boolean isRelativeScale(int scaleType) {
		return scaleType == VisibleDataSet.RATE_SCALE || scaleType == VisibleDataSet.RELATIVE_LOG_SCALE
				|| scaleType == VisibleDataSet.DEFINED_GRID_RELATIVE_SCALE;
	}

	/**
	 * The relative linear scales (1 and 5) place relative changes; the relative logarithmic one
	 * converts the values itself (RelativeLogVerticalMetrics), so it gets them unchanged.
	 */
	private boolean scaleOfRelativeChanges() {
		int scaleType = getTypeOfVerticalScale();
		return scaleType == VisibleDataSet.RATE_SCALE || scaleType == VisibleDataSet.DEFINED_GRID_RELATIVE_SCALE;
	}

	/**
	 * The lowest value of the drawn, non-empty sets; positive infinity when there is none.
	 */
	public double getMin() {
		double min = Double.POSITIVE_INFINITY;
		for (VisibleDataSet dataSet : _dataSets) {
			// Empty or hidden sets are skipped, and on the relative linear scales the percent
			// minimum is taken. Example: a drawn set with minimum 5 and a hidden one with 1 give
			// 5.
			if (!dataSet.isEmpty() && dataSet.shouldDraw())
				min = Math.min(min, scaleOfRelativeChanges() ? dataSet.getMinPercent() : dataSet.getMin());
		}
		return min;
	}

	/**
	 * The highest value of the drawn, non-empty sets; negative infinity when there is none.
	 */
	public double getMax() {
		double max = Double.NEGATIVE_INFINITY;
		for (VisibleDataSet dataSet : _dataSets) {
			// Mirrors getMin, using the percent maximum on the relative linear scales.
			if (!dataSet.isEmpty() && dataSet.shouldDraw())
				max = Math.max(max, scaleOfRelativeChanges() ? dataSet.getMaxPercent() : dataSet.getMax());
		}
		return max;
	}

	public boolean verticalScaleRangeContainsZero() {
		// Answers from the metrics built at the last initMetrics call, not from the current
		// values.
		return _verticalMetrics.scaleRangeContainsZero();
	}

	/**
	 * The set whose date range is wider than every other's; the first one when none is. Null for
	 * an empty group.
	 */
	public VisibleDataSet getDataSetWithWidestDateRange() {
		VisibleDataSet widest = _dataSets.length > 0 ? _dataSets[0] : null;
		for (VisibleDataSet dataSet : _dataSets) {
			// A set with no date range is skipped. A set replaces the current widest only when
			// isWiderThan holds against it, so the result is a running widest in array order.
			if (dataSet.getDateRange() != null && dataSet.getDateRange().isWiderThan(widest.getDateRange()))
				widest = dataSet;
		}
		return widest;
	}

	/**
	 * All the sets' date ranges joined; null when no set has one.
	 */
	public DateRange getDateRange() {
		DateRange joined = null;
		for (VisibleDataSet dataSet : _dataSets) {
			DateRange range = dataSet.getDateRange();
			// Example: ranges A, none and B give A joined with B; a single range is returned as it
			// is.
			if (range != null)
				joined = (joined == null) ? range : joined.getJoinedDateRange(range);
		}
		return joined;
	}

	/**
	 * The bar period of the widest set; daily for an empty group.
	 */
	public Period getGroupPeriod() {
		VisibleDataSet widest = getDataSetWithWidestDateRange();
		return widest != null ? widest.getPeriod() : new Period(Period.DAILY);
	}

	public boolean barBasedXAxis() {
		// An empty group counts as bar based; otherwise only the first set decides.
		return _dataSets.length == 0 || _dataSets[0].barBasedXAxis();
	}

	public QuoteDataSet getQuoteDataSet() {
		for (VisibleDataSet dataSet : _dataSets) {
			// Returns the first quote set in array order, at whatever index it sits, or null if
			// there is none.
			if (dataSet instanceof QuoteDataSet)
				return (QuoteDataSet) dataSet;
		}
		return null;
	}

	public LabelFormat getLabelFormat() {
		// An empty group passes a null format on.
		return getLabelFormat(_dataSets.length > 0 ? _dataSets[0].getFormat() : null);
	}

	/**
	 * Volume labels get the million and thousand suffixes of their set.
	 */
	public LabelFormat getLabelFormat(String format) {
		// Only the first set is checked, so a volume set at a later index gets the plain
		// ChartLabelFormat.
		if (_dataSets.length > 0 && _dataSets[0] instanceof VolumeDataSet) {
			VolumeDataSet volume = (VolumeDataSet) _dataSets[0];
			return new VolumeLabelFormat(format, volume.getMillionFormat(), volume.getThousandFormat());
		}
		return new ChartLabelFormat(format);
	}

	public double getZeroPercentValue() {
		return _dataSets.length > 0 ? _dataSets[0].getZeroPercentValue() : 0;
	}

	public double getRelativeScaleOffset() {
		return _dataSets.length > 0 ? _dataSets[0].getRelativeScaleOffset() : 0;
	}

	public boolean manadatoryDisplayZeroPercentGrid() {
		return _dataSets.length > 0 && _dataSets[0].manadatoryDisplayZeroPercentGrid();
	}

	public int getMinGridSpacing() {
		// Falls back to HorizontalMetrics.MIN_GRID_SPACING when the group is empty or the first
		// set's attributes lack the key.
		return getInt("MinGridSpacing", HorizontalMetrics.MIN_GRID_SPACING);
	}

	public int getInternalTopMargin() {
		return getInt("internaltopmargin", 0);
	}

	public int getInternalBottomMargin() {
		return getInt("internalbottommargin", 0);
	}

	/**
	 * The number of grid lines of the defined-grid scales.
	 */
	public int getGridsNumber() {
		return getInt("GridsNumber", 5);
	}

	public boolean getRoundedMinimum() {
		return getBoolean("RoundedMinimum", true);
	}

	public boolean getAdjustMinAndMaxVerticalLabelsWithChartBorder() {
		return getBoolean("AdjustMinAndMaxVerticalLabelsWithChartBorder", false);
	}

	public boolean showLeadingPlus() {
		return getBoolean("ShowLeadingPlus", false);
	}

	public boolean showLeadingMinus() {
		return getBoolean("ShowLeadingMinus", true);
	}

	public boolean gapsOnEdges() {
		return getBoolean("GapsOnEdges", false);
	}

	public boolean isArabicMode() {
		return getBoolean("ArabicMode", false);
	}

	private int getInt(String key, int defVal) {
		Attributes attributes = getAttributes();
		// A missing first set, or one without attributes, yields the default instead of failing.
		return attributes != null ? attributes.getInt(key, defVal) : defVal;
	}

	private boolean getBoolean(String key, boolean defVal) {
		Attributes attributes = getAttributes();
		return attributes != null ? attributes.getBoolean(key, defVal) : defVal;
	}

	private Attributes getAttributes() {
		return _dataSets.length > 0 ? _dataSets[0].getAttributes() : null;
	}
}
