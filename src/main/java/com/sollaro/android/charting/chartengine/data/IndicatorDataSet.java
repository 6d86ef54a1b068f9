/*
 * Shows an indicator series drawn against a main data set, tying its bar count, offset, date
 * range, zero-percent base and number format to that set. The constructor right-aligns the
 * indicator with the main set through the bar offset. adjustNumberOfBars and addNewBar keep the
 * underlying source in step as bars change. adjustToIndicatorOffset moves the visible window
 * either by a requested start date or by a bar offset.
 */
package com.sollaro.android.charting.chartengine.data;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Date;

public class IndicatorDataSet extends VisibleDataSet {
	protected VisibleDataSet _mainDataSet;

	private final DataSource _source;

	private final String _onChartDescription;

	private String indicatorName = "";

	public IndicatorDataSet(VisibleDataSet mainDataSet, Attributes dataSetAtribs, DataSource source, Color color,
			String onChartDescription) {
		super(dataSetAtribs, source);
		this._mainDataSet = mainDataSet;
		this._barBasedXAxis = mainDataSet.barBasedXAxis();
		this._color = color;
		this._source = source;

		// Right-aligns the two series: a main set of 100 bars and a source of 80 bars gives an
		// offset of 20.
		this.setBarOffset(_mainDataSet.getTotalNrOfBars() - source.getTotalNrOfBars());
		this._onChartDescription = onChartDescription;
		// Rising, falling and equal bars all take the one indicator colour.
		this._equalColor = this._color;
		this._fallingColor = this._color;
		this._risingColor = this._color;
	}

	public void setIndicatorName(String indicatorName) {
		this.indicatorName = indicatorName;
	}

	public String getIndicatorName() {
		return indicatorName;
	}

	/**
	 * Repeats the source's last bar as a placeholder and widens the visible end by one. Any
	 * failure, such as an empty source, is silently ignored.
	 */
	public void addNewBar() {
		try {
			Chartable barToCopy = (Chartable) _source.getLastBar().clone();
			_source.getDataVector().add(barToCopy);
			this.setVisibleEndBarIndex(this.getVisibleEndBarIndex() + 1);
		} catch (Exception e) {
		}

	}

	/**
	 * Makes the source's bar count equal the main set's, either by inserting NullDataBars at the
	 * front or by dropping its oldest bars, so that index i lines up in both.
	 */
	public void adjustNumberOfBars() {
		int mainNrOfBars = _mainDataSet.getTotalNrOfBars();
		int selfNrOfBars = _source.getTotalNrOfBars();

		if (mainNrOfBars > selfNrOfBars) { // add nullbars
			int diff = mainNrOfBars - selfNrOfBars;
			for (int i = 0; i < diff; i++) {
				try {
					_source.getDataVector().add(0, new NullDataBar());
				} catch (Exception e) {
				}
			}
		} else if (mainNrOfBars < selfNrOfBars) { // remove nullbars
			int diff = selfNrOfBars - mainNrOfBars;
			for (int i = 0; i < diff; i++) {
				_source.removeBarAt(0);
			}
		}
	}

	@Override
	public boolean isMainDataSet() {
		return false;
	}

	@Override
	public double getZeroPercentValue() {
		return _mainDataSet.getZeroPercentValue();
	}

	@Override
	public String getOnChartDescriptionString() {
		return _onChartDescription;
	}

	@Override
	public VisibleDataSet getDataSetThisOneDependsOn() {
		return _mainDataSet;
	}

	@Override
	public String getFormat() {
		// This set's own "format" attribute wins; otherwise the main set's is used, or null if
		// neither has one.
		return _attribs.getString(
			"format",
			_mainDataSet.getAttributes().getString("format", null));
	}

	@Override
	public DateRange getDateRange() {
		if (_mainDataSet.getRequestedDateRange() != null) {
			return _mainDataSet.getRequestedDateRange();
		}
		return _mainDataSet.getDateRange();
	}

	@Override
	public boolean isTrueVisibleDataSet() {
		return false;
	}

	public String getMillionFormat() {
		return _attribs.getString("millionFormat", "M");
	}

	public String getThousandFormat() {
		return _attribs.getString("thousandFormat", "T");
	}

	@Override
	public DateRange getRequestedDateRange() {
		// Built from this set's attributes, with the main set's requested range as the fallback.
		return DateRange.getDateRange(_attribs, _mainDataSet.getRequestedDateRange());
	}

	@Override
	public void adjustToIndicatorOffset(int indicatorOffset) {
		if (_isOffsetAdjusted) {
			return;
		}

		// With a date range, the main set is adjusted first, then leading bars dated before the
		// start are skipped.
		DateRange dataRange = this.getRequestedDateRange();
		if (dataRange != null) {
			_mainDataSet.adjustToIndicatorOffset(indicatorOffset);

			Date startDate = dataRange.getStartDate();

			int startIndex = this.getVisibleStartBarIndex();
			int endIndex = this.getVisibleEndBarIndex();

			while ((startIndex <= endIndex) && (this.getBarAtIndex(startIndex).getDate().before(startDate))) {
				startIndex++;
			}

			// If every visible bar falls before the start date, the window is left unchanged.
			// Otherwise, a main set with 50 visible bars and this set with 45 gives an offset of
			// 5.
			if (startIndex <= endIndex) {
				this.setVisibleStartBarIndex(startIndex);
				this.setBarOffset(Math.max(0, _mainDataSet.getNrOfVisibleBars() - this.getNrOfVisibleBars()));
			}
		} else if (_barBasedXAxis) {
			// An indicatorOffset of 30 with a bar offset of 20 gives start index 10 and clears the
			// offset; a start at or past the total bar count changes nothing.
			int startIndex = indicatorOffset - this.getBarOffset();
			if (startIndex < this.getTotalNrOfBars()) {
				this.setVisibleStartBarIndex(startIndex);
				this.setBarOffset(0);
			}
		}
	}

}
