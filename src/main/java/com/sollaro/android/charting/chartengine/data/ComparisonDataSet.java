/*
 * Builds a second data series aligned bar by bar with a main data set, so both can be compared on
 * one chart. The constructor copies scale, axis and offset settings from the main set. It then
 * aligns either from the first date both series share or over the whole main range, replacing the
 * comparison bars with one entry per main bar. Dates missing from the comparison are filled with
 * placeholder bars built from the previous comparison bar. Values can be rescaled so both series
 * start from the same base, and an empty series before or after alignment makes construction fail.
 */
package com.sollaro.android.charting.chartengine.data;

import com.sollaro.android.charting.chartengine.server.request.RequestFailedException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class ComparisonDataSet extends VisibleDataSet {
	private final VisibleDataSet _mainDataSet;
	/**
	 * Holds the comparison bars exactly as the source delivered them; each alignment starts again
	 * from these rather than from an already aligned vector.
	 */
	private final Vector _originalVector;

	public ComparisonDataSet(VisibleDataSet mainDataSet, Attributes pAttribs, DataSource source) throws RequestFailedException {
		super(pAttribs, source);
		_mainDataSet = mainDataSet;
		// An explicit scaleType attribute wins. Otherwise main scale type 0 maps to 1 and 4 maps
		// to 5, and any other main type keeps the value the superclass set.
		if (_attribs.containsKey("scaleType")) {
			_scaleType = _attribs.getKeyWordsCode("scaleType", 1, SCALE_TYPES);
		} else {
			int scaleType = mainDataSet.getTypeOfVerticalScale();
			if (scaleType == 0) {
				_scaleType = 1;
			}
			if (scaleType == 4) {
				_scaleType = 5;
			}
		}
		_barBasedXAxis = mainDataSet.barBasedXAxis();
		_originalVector = source.getDataVector();
		setBarOffset(mainDataSet.getBarOffset());
		if (_dataVector.size() == 0) {
			throw new RequestFailedException("No data for comparison");
		}
		// Without startWithRealBar, and when the main set's x axis is not bar-based, the raw
		// comparison bars stay unaligned.
		if (_attribs.getBoolean("startWithRealBar", false)) {
			adjustWithRealBarStart();
		} else if (mainDataSet.barBasedXAxis()) {
			adjustCompletely();
		}
		if (_dataVector.size() == 0) {
			throw new RequestFailedException("Comparison was empty after adjusting to main data set."); 
		}
		// The range is read after alignment, so it spans the aligned bars.
		_dateRange = new DateRange(getBarAtIndex(0).getDate(), getLastBar().getDate());
	}

	private void adjustCompletely() {
		// Aligns from the first bar of both series; the zero percent value is read afterwards, so
		// it comes from the aligned bars.
		super.setDataVector(getAdjustedBars(0, 0));
		boolean normalize = _attribs.getBoolean("normalize", false);
		double zeroPercentValue = getZeroPercentValue();
		if (normalize && zeroPercentValue != 0) {
			// A main zero of 200 and a comparison zero of 50 give a factor of 4, which is passed
			// to every bar's normalizeValues; abs keeps the factor positive when one base is
			// negative.
			double factor = _mainDataSet.getZeroPercentValue() / zeroPercentValue;
			factor = Math.abs(factor);
			for (int i = 0; i < _dataVector.size(); i++) {
				((Chartable)_dataVector.elementAt(i)).normalizeValues(factor);				
			}
		}
		resetRange();
	}

	public void addNewBar() {
		try {
			// Appends a copy of the last bar and widens the visible range by one; any exception,
			// for example from an empty vector, silently ends the attempt.
			DataBar newBar = (DataBar)((DataBar)_dataVector.lastElement()).clone();
			_dataVector.add(newBar);
			setVisibleEndBarIndex(getVisibleEndBarIndex() + 1);
		} catch(Exception ex) {
			//If an Exception occurs there will be no more Data added
		}
	}
	
	private Vector getAdjustedBars(int startMainIndex, int startSlaveIndex) {
		// Resetting to the original vector first makes getBarAtIndex and getTotalNrOfBars below
		// read the raw comparison bars.
		super.setDataVector(_originalVector);
		int nrOfMainDataSetBars = _mainDataSet.getTotalNrOfBars();
		int nrOfComparisonBars = getTotalNrOfBars();
		Vector comparisonDataVector = new Vector();
		Date mainDate;
		boolean isIPOData = _mainDataSet.getBarAtIndex(0) instanceof IPODataBar;
		for (int mainIndex = startMainIndex; mainIndex < nrOfMainDataSetBars; mainIndex++) {
			mainDate = _mainDataSet.getBarAtIndex(mainIndex).getDate();
			// Relies on both series being in ascending date order: comparison bars dated before
			// the current main bar are skipped, so each comparison bar is passed over at most
			// once.
			while (startSlaveIndex < nrOfComparisonBars && 
					     getBarAtIndex(startSlaveIndex).getDate().before(mainDate)) {
				startSlaveIndex++;
			}
			// For IPO main data, the first main bar that has an earlier comparison bar, with the
			// pointer still in range, gets a single IPODataBar carrying that earlier bar's close.
			// For example, comparison dates 1, 2, 3 and main date 3 stop the pointer at index 2,
			// so the close from date 2 is used. The flag is then cleared, and continue skips the
			// normal match without moving the pointer.
			if (isIPOData && startSlaveIndex - 1 >= 0 && startSlaveIndex < nrOfComparisonBars) {
				isIPOData = false;
				try {
					double value = getBarAtIndex(startSlaveIndex - 1).getValue(Chartable.CLOSE_VALUE);
					comparisonDataVector.add(new IPODataBar(mainDate, value));
					continue;
				} catch (InvalidDataBarException e) {
					;
				}
			}
			Chartable bar = null;
			// A matching bar is used and the pointer advances past it. Otherwise a NullDataBar at
			// the main date is built from the previous comparison bar, or from the first one when
			// none precedes; if construction throws, null is stored. The result therefore holds
			// exactly one entry per main bar from startMainIndex, for example 7 entries for 10
			// main bars starting at 3.
			if (startSlaveIndex < nrOfComparisonBars &&
					isSameDateTime(getBarAtIndex(startSlaveIndex).getDate(), mainDate, _mainDataSet.getPeriod())) {
				bar = getBarAtIndex(startSlaveIndex);
				startSlaveIndex++;
			} else {
				bar = null;
				try {
					bar = startSlaveIndex == 0 ? 
								new NullDataBar(getBarAtIndex(0), mainDate) :
								new NullDataBar(getBarAtIndex(startSlaveIndex - 1), mainDate);
				} catch (InvalidDataBarException e) {
					;
				}
			}
			comparisonDataVector.add(bar);				
		}
		return comparisonDataVector;
	}
	
	private boolean isSameDateTime(Date date1, Date date2, Period currentPeriod) {
		int type = currentPeriod.getType();
		// For type 5 with an intraday period of 60, two dates match when they fall in the same
		// calendar hour or lie within 30 minutes plus 1 ms of each other, so 10:50 and 11:10 match
		// despite the different hours.
		if (type == 5 &&
				currentPeriod.getIntradayPeriod() == 60) {
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(date1);
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(date2);
			boolean sameWithoutMinutes = (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) &&
										(cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) &&
										(cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) &&
										(cal1.get(Calendar.HOUR_OF_DAY) == cal2.get(Calendar.HOUR_OF_DAY));
			boolean withinHalfHour = Math.abs(date2.getTime() - date1.getTime()) <= (1000 * 60 * 30 + 1); 
			return sameWithoutMinutes || withinHalfHour;  
		} else if (type == 0 || type == 6 || type == 1 || type == 2 || type == 3) {
			// Period types compared by calendar day only
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(date1);
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(date2);
			return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) &&
										(cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) &&
										(cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
		} else {
			// Every other period type requires identical timestamps.
			return date1.equals(date2);
		}
	}

	private void adjustWithRealBarStart() {
		// The common start is found by exact date equality, not by isSameDateTime.
		CommonIndices commonIndices = getFirstCommonIndices();
		int startMainIndex = commonIndices._masterIndex;
		super.setDataVector(getAdjustedBars(startMainIndex, commonIndices._comparisonIndex));
		// Moving the bar offset to the start index lines the first aligned bar up with that main
		// bar.
		super.setBarOffset(startMainIndex);
		boolean normalize = _attribs.getBoolean("normalize", false);
		double zeroPercentValue = getZeroPercentValue();
		if (normalize && zeroPercentValue != 0) {
			// Here the base is the main set's close at the common start, not its zero percent
			// value.
			double initialMainValue = _mainDataSet.getBarAtIndex(startMainIndex).getValue(Chartable.CLOSE_VALUE);
			double factor = initialMainValue / zeroPercentValue;
			factor = Math.abs(factor);
			for (int i = 0; i < _dataVector.size(); i++) {
				((Chartable)_dataVector.elementAt(i)).normalizeValues(factor);				
			}
		}
		resetRange();
	}
	
	private CommonIndices getFirstCommonIndices() {
		int nrOfMainDataSetBars = _mainDataSet.getTotalNrOfBars();
		int nrOfComparisonBars = getTotalNrOfBars();
		Date mainDate;
		int comparisonIndex = 0;
		for (int mainIndex = 0; mainIndex < nrOfMainDataSetBars; mainIndex++) {
			mainDate = _mainDataSet.getBarAtIndex(mainIndex).getDate();			
			while (comparisonIndex < nrOfComparisonBars && getBarAtIndex(comparisonIndex).getDate().before(mainDate)) {
				comparisonIndex++;
			}
			if (comparisonIndex < nrOfComparisonBars && getBarAtIndex(comparisonIndex).getDate().equals(mainDate)) {
				return new CommonIndices(mainIndex, comparisonIndex);
			}
		}
		// When no date is shared, both last indices are returned, so the alignment then covers
		// only the main set's last bar.
		return new CommonIndices(_mainDataSet.getLastBarIndex(), getLastBarIndex());
	}

	public double getZeroPercentValue() {
		// Order of precedence: this set's own attribute, then a value derived from the main set's
		// attribute, then this set's first nonzero close.
		if (_attribs.containsKey("zeropercentvalue")) {
			return _attribs.getDouble("zeropercentvalue", 0);
		}
		if (_mainDataSet._attribs.containsKey("zeropercentvalue")) {
			return calculateDependingZeroPercent();
		}
		return getFirstNonZeroValue(Chartable.CLOSE_VALUE);
	}

	private double calculateDependingZeroPercent() {
		double zero = _mainDataSet._attribs.getDouble("zeropercentvalue", 0);		
		if (zero != 0) {
			if (_attribs.getBoolean("normalize", false)) {
				double mainZero = _mainDataSet.getFirstNonZeroValue(Chartable.CLOSE_VALUE);
				double comparisonZero = getFirstNonZeroValue(Chartable.CLOSE_VALUE);
				if (mainZero != 0) {
					// A main zero of 120, a main first close of 100 and a comparison first close
					// of 50 give 60, the same relative level. Without normalize the main value is
					// used unchanged, and the result is 0 when the main attribute or the main
					// first close is zero.
					return comparisonZero * zero / mainZero;
				} else {
					return 0;
				}
			} else {
				return zero;
			}
		} else {
			return 0;
		}
	}

	public VisibleDataSet getDataSetThisOneDependsOn() {
		return _mainDataSet;
	}
	
	public DateRange getRequestedDateRange() {
		// Resolved from this set's own attributes, with the main set's requested range passed as
		// the base.
		return DateRange.getDateRange(_attribs, _mainDataSet.getRequestedDateRange());
	}
	
	public boolean isMainDataSet() {
		return false;
	}

	public boolean isComparisonDataSet() {
		return true;
	}
	
	public boolean isVolumeDataSet() {
		return false;
	}
	
	
	
	/**
	 * A pair of positions, one in each series, where both series have a bar on the same date, as
	 * found by getFirstCommonIndices.
	 */
	class CommonIndices {
		private final int _masterIndex;
		private final int _comparisonIndex;

		public CommonIndices(int aMasterIndex, int aComparisonIndex) {
			_masterIndex = aMasterIndex;
			_comparisonIndex = aComparisonIndex;
		}		
	}
	
}
