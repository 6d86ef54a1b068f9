/*
 * Maps visible bar indices to horizontal pixels and back, sizes bar dashes, and picks which bars
 * carry vertical grid lines. Each position derives from getBarsGap, the width shared among the
 * visible bars plus the bar offset. The slots are laid out either with half-slot margins at both
 * edges or stretched to touch both edges. Grid selection resets bar dates to Period boundaries and
 * records an index wherever the boundary moves; the data set's flags choose one of four walks.
 * Grid coordinates and dates come from the same index list, so their arrays pair element by
 * element.
 */
package com.sollaro.android.charting.chartengine.graphics.converters;

import com.sollaro.android.charting.chartengine.data.Chartable;
import com.sollaro.android.charting.chartengine.data.Period;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class BarsHorizontalMetrics implements HorizontalMetrics {
	/**
	 * Half a slot, added to the index in gaps-on-edges mode so each bar sits in the centre of its
	 * slot rather than at its left border.
	 */
	protected final double BAR_CONVERT_OFFSET = 0.5;
	/**
	 * True: every bar is centred in a slot with half a slot of margin at each edge. False:
	 * positions are stretched so slot 0 starts at x = 0 and the last slot lands on the right edge.
	 */
	protected boolean gapsOnEdges;

	public BarsHorizontalMetrics(boolean isGapsOnEdgesOnTheChart) {
		gapsOnEdges = isGapsOnEdgesOnTheChart;
	}

	/**
	 * Gaps mode example: width 100, 4 visible bars, offset 0 give a gap of 25, so index 0 maps to
	 * round(0.5 * 25) = 13 and index 3 maps to round(3.5 * 25) = 88.
	 */
	public int convertBarIndexToXCoord(VisibleDataSet visibleDataSet, int width, int index) {
		double barsGap = getBarsGap(visibleDataSet, width);

		long x;
		if (gapsOnEdges) {
			x = Math.round((index + visibleDataSet.getBarOffset() + BAR_CONVERT_OFFSET) * barsGap);
		} else {
			// endIndex is the last slot, counting the offset slots. The factor 1/endIndex + 1
			// equals (endIndex + 1)/endIndex and stretches the slots so the last one reaches the
			// full width. Example: width 100, 4 bars, offset 0 give a gap of 25 and a factor of
			// 4/3, so index 3 maps to 100 and index 0 maps to 0.
			int endIndex = visibleDataSet.getNrOfVisibleBars() + visibleDataSet.getBarOffset() - 1;
			x = Math.round((index + visibleDataSet.getBarOffset()) * barsGap * (1d / endIndex + 1));
		}

		return (int) x;
	}

	/**
	 * Inverts convertBarIndexToXCoord for the same mode. Returns -1 when the gap is not positive,
	 * for example at zero width.
	 */
	public int convertXCoordToBarIndex(VisibleDataSet visibleDataSet, int width, int x) {
		double barsGap = getBarsGap(visibleDataSet, width);

		int pos = -1;
		if (barsGap > 0) {
			if (gapsOnEdges) {
				// Example: width 100 with 4 bars; x = 13 gives round(0.52 - 0.5) = 0, and x = 88
				// gives round(3.52 - 0.5) = 3.
				pos = (int) Math.round(x / barsGap - (visibleDataSet.getBarOffset() + BAR_CONVERT_OFFSET));
			} else {
				// b is 1/(bars + offset), so edgeGap is endIndex/(endIndex + 1), the reciprocal of
				// the stretch factor used going forward. Example: width 100 with 4 bars gives b =
				// 0.25 and edgeGap 0.75, so x = 100 maps to round(100 * 0.75 / 25) = 3.
				double b = barsGap / width;
				double edgeGap = (1d - b);

				pos = (int) Math.round(x * edgeGap / barsGap - visibleDataSet.getBarOffset());
			}
		}

		return pos;
	}

	/**
	 * Takes a third of the gap, rounded down. When that is zero, alwaysVisible forces 1; otherwise
	 * it uses half the gap rounded down, which can be 0. Examples: gap 25 gives 8; gap 2.5 gives 1
	 * either way; gap 1.5 gives 1 or 0.
	 */
	public int getBarDashWidth(VisibleDataSet visibleDataSet, int width, boolean alwaysVisible) {
		double barsGap = getBarsGap(visibleDataSet, width);
		int threeFourthsSize = (int) Math.floor(barsGap / 3d);

		return (threeFourthsSize > 0) ? threeFourthsSize : (alwaysVisible ? 1 : Math.max((int) Math.floor(barsGap / 2), 0));
	}

	/**
	 * Grid coordinates pass through here into convertBarIndexToXCoord, so an override such as the
	 * mirrored one in ArabicBarsHorizontalMetrics also mirrors the grid lines.
	 */
	public int getXCoord(VisibleDataSet visibleDataSet, int width, int index) {
		return convertBarIndexToXCoord(visibleDataSet, width, index);
	}

	/**
	 * A null period makes getBarsOverGridIndices fall back to the next larger period of the data
	 * set's own period.
	 */
	public int[] getGridCoords(VisibleDataSet visibleDataSet, int width) {
		return getGridCoords(visibleDataSet, width, null);
	}

	/**
	 * Each coordinate pairs with the date at the same position returned by getGridDates for the
	 * same arguments.
	 */
	public int[] getGridCoords(VisibleDataSet visibleDataSet, int width, Period period) {
		int[] barsOverGridIndices = getBarsOverGridIndices(visibleDataSet, period);

		int[] xs = new int[barsOverGridIndices.length];
		for (int i = 0; i < barsOverGridIndices.length; i++) {
			xs[i] = getXCoord(visibleDataSet, width, barsOverGridIndices[i]);
		}

		return xs;
	}

	public Date[] getGridDates(VisibleDataSet visibleDataSet, int width) {
		return getGridDates(visibleDataSet, width, null);
	}

	public Date[] getGridDates(VisibleDataSet visibleDataSet, int width, Period period) {
		int[] barsOverGridIndices = getBarsOverGridIndices(visibleDataSet, period);

		Date[] dates = new Date[barsOverGridIndices.length];
		for (int i = 0; i < barsOverGridIndices.length; i++) {
			dates[i] = (visibleDataSet.getBarAtVisibleIndex(barsOverGridIndices[i])).getDate();
		}

		return dates;
	}

	public Date[] getFirstAndLastGridDates(VisibleDataSet visibleDataSet) {
		Date[] dates = { (visibleDataSet.getBarAtVisibleIndex(0)).getDate(), (visibleDataSet.getLastBar()).getDate() };

		return dates;
	}

	public int[] getFirstAndLastGridCoords(VisibleDataSet visibleDataSet, int width) {
		// The last coordinate uses bar index nrOfVisibleBars - 1; convertBarIndexToXCoord already
		// counts the offset slots.
		int[] xs = { convertBarIndexToXCoord(visibleDataSet, width, 0), convertBarIndexToXCoord(visibleDataSet, width, visibleDataSet.getNrOfVisibleBars() - 1) };

		return xs;
	}

	/**
	 * Integer division picks the middle bar: 5 bars give index 2, and 4 bars also give index 2.
	 */
	public Date getMiddleGridDate(VisibleDataSet visibleDataSet) {
		return (visibleDataSet.getBarAtVisibleIndex(visibleDataSet.getNrOfVisibleBars() / 2)).getDate();
	}

	/**
	 * Uses the same index as getMiddleGridDate, so the middle label and its coordinate match.
	 */
	public int getMiddleGridCoord(VisibleDataSet visibleDataSet, int width) {
		return convertBarIndexToXCoord(visibleDataSet, width, visibleDataSet.getNrOfVisibleBars() / 2);
	}

	/**
	 * Checks the flags in priority order: shouldAdjustDates, then the current-month flag, then the
	 * current-day flag, then the simple walk. Each walk returns Integer visible indices beginning
	 * with 0, which are unboxed here into an int array.
	 */
	private int[] getBarsOverGridIndices(VisibleDataSet visibleDataSet, Period period) {
		if (period == null)
			period = visibleDataSet.getPeriod().getNextLargerPeriod();

		Vector gridIndicesVector = null;

		boolean shouldDrawLabelOnBarDate = visibleDataSet.shouldAdjustDates();
		boolean shouldNeedAdjust = visibleDataSet.shouldAdjustDatesOnCurrentMonth();
		boolean shouldNeedAdjustDay = visibleDataSet.shouldAdjustDatesOnCurrentDay();

		if (shouldDrawLabelOnBarDate) {
			gridIndicesVector = getAdjustedGridIndicesVector(visibleDataSet, period);
		} else if (shouldNeedAdjust) {
			gridIndicesVector = getGridIndicesVectorOnCurrentMonth(visibleDataSet, period);
		} else if (shouldNeedAdjustDay) {
			gridIndicesVector = getGridIndicesVectorOnCurrentDay(visibleDataSet, period);
		} else {
			gridIndicesVector = getSimpleGridIndicesVector(visibleDataSet, period);
		}

		int nrOfGrids = gridIndicesVector.size();
		int[] barsOverGridIndices = new int[nrOfGrids];
		for (int i = 0; i < nrOfGrids; i++) {
			barsOverGridIndices[i] = ((Integer) gridIndicesVector.elementAt(i)).intValue();
		}

		return barsOverGridIndices;
	}

	/**
	 * Puts a grid on bar 0 and on each later bar whose date, reset to a period boundary, is later
	 * than the boundary of the last gridded bar. A bar is therefore marked when it starts a new
	 * period, and with TICKS every bar is marked.
	 */
	private Vector getSimpleGridIndicesVector(VisibleDataSet visibleDataSet, Period period) {
		Vector gridIndicesVectorTemp = new Vector();
		gridIndicesVectorTemp.add(new Integer(0));

		Calendar calendar = getResetCalendar(visibleDataSet.getBarAtVisibleIndex(0), period);
		long previousTime = calendar.getTime().getTime();

		for (int i = 1; i < visibleDataSet.getNrOfVisibleBars(); i++) {
			calendar.setTime((visibleDataSet.getBarAtVisibleIndex(i)).getDate());
			period.resetCalendarToPeriodBoundary(calendar);
			long time = calendar.getTime().getTime();
			if (time > previousTime || period.getType() == Period.TICKS) {
				gridIndicesVectorTemp.add(new Integer(i));
				previousTime = time;
			}
		}
		return gridIndicesVectorTemp;
	}

	/**
	 * Same walk as getSimpleGridIndicesVector, but boundaries come from
	 * resetCalendarToYearlyPeriodBoundary. It passes the zero-based month of the last bar's date
	 * as the reset month.
	 */
	private Vector getGridIndicesVectorOnCurrentMonth(VisibleDataSet visibleDataSet, Period period) {
		Date lastDate = visibleDataSet.getLastBar().getDate();
		int currentMonth = getMonthFromDate(lastDate);

		Vector gridIndicesVectorTemp = new Vector();
		gridIndicesVectorTemp.add(new Integer(0));

		Calendar calendar = getResetCalendarToYearlyPeriod(visibleDataSet.getBarAtVisibleIndex(0), period, currentMonth);
		long previousTime = calendar.getTime().getTime();

		for (int i = 1; i < visibleDataSet.getNrOfVisibleBars(); i++) {
			calendar.setTime((visibleDataSet.getBarAtVisibleIndex(i)).getDate());
			period.resetCalendarToYearlyPeriodBoundary(calendar, currentMonth);
			long time = calendar.getTime().getTime();
			if (time > previousTime || period.getType() == Period.TICKS) {
				gridIndicesVectorTemp.add(new Integer(i));
				previousTime = time;
			}
		}
		return gridIndicesVectorTemp;
	}

	/**
	 * Same walk again, using resetCalendarToMonthlyPeriodBoundary with the day of month of the
	 * last bar's date as the reset day.
	 */
	private Vector getGridIndicesVectorOnCurrentDay(VisibleDataSet visibleDataSet, Period period) {
		Date lastDate = visibleDataSet.getLastBar().getDate();
		int currentDay = getDayFromDate(lastDate);

		Vector gridIndicesVectorTemp = new Vector();
		gridIndicesVectorTemp.add(new Integer(0));

		Calendar calendar = getResetCalendarToMontlyPeriod(visibleDataSet.getBarAtVisibleIndex(0), period, currentDay);
		long previousTime = calendar.getTime().getTime();

		for (int i = 1; i < visibleDataSet.getNrOfVisibleBars(); i++) {
			calendar.setTime((visibleDataSet.getBarAtVisibleIndex(i)).getDate());
			period.resetCalendarToMonthlyPeriodBoundary(calendar, currentDay);
			long time = calendar.getTime().getTime();
			if (time > previousTime || period.getType() == Period.TICKS) {
				gridIndicesVectorTemp.add(new Integer(i));
				previousTime = time;
			}
		}
		return gridIndicesVectorTemp;
	}

	/**
	 * Marks bar i when the following bar falls in a later period, so each grid sits on the last
	 * bar of a period rather than the first. Index 0 is added first in every case.
	 */
	private Vector getAdjustedGridIndicesVector(VisibleDataSet visibleDataSet, Period period) {
		Vector gridIndicesVector = new Vector();

		gridIndicesVector.add(new Integer(0));

		long previousTime = getResetCalendar(visibleDataSet.getBarAtVisibleIndex(0), period).getTime().getTime();
		long lastBarTime = 0;
		// With fewer than two bars in total there is no second bar to compare, so only index 0 is
		// returned. Otherwise lastBarTime starts as the boundary of bar 1.
		if (visibleDataSet.getTotalNrOfBars() > 1) {
			lastBarTime = getResetCalendar(visibleDataSet.getBarAtVisibleIndex(1), period).getTime().getTime();
		} else {
			return gridIndicesVector;
		}

		// a grid is placed on the last bar before each period boundary
		Calendar testCalendar = Calendar.getInstance();
		// Stops before the last visible bar because bar i + 1 must exist. Example with boundaries
		// A, A, B, B: at i = 1, bar 2's B is later than A, so bar 1 is marked. After the loop, A <
		// B adds bar 3, giving {0, 1, 3}.
		for (int i = 1; i < visibleDataSet.getNrOfVisibleBars() - 1; i++) {
			testCalendar.setTime(((visibleDataSet).getBarAtVisibleIndex(i + 1)).getDate());

			period.resetCalendarToPeriodBoundary(testCalendar);
			long time = testCalendar.getTime().getTime();
			if (lastBarTime < time) {
				gridIndicesVector.add(new Integer(i));
				// Records the boundary of the period that bar i closes, so that after the loop it
				// can be compared with the last bar's boundary.
				previousTime = lastBarTime;
			}
			lastBarTime = time;
		}
		// The last visible bar gets a grid when its period boundary is later than the last gridded
		// one, except for YEARLY periods.
		if (previousTime < lastBarTime && period.getType() != Period.YEARLY) {
			gridIndicesVector.add(new Integer(visibleDataSet.getNrOfVisibleBars() - 1));
		}

		// For YEARLY, the last bar is added only when both boundaries are equal and the visible
		// end bar falls in month 11, which is December.
		if (previousTime == lastBarTime && period.getType() == Period.YEARLY) {
			Date lastDate = ((Chartable) (visibleDataSet.getBarAtIndex(visibleDataSet.getVisibleEndBarIndex()))).getDate();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(lastDate);
			int monthOfDate = calendar.get(Calendar.MONTH);
			if (monthOfDate == 11) {
				gridIndicesVector.add(new Integer(visibleDataSet.getNrOfVisibleBars() - 1));
			}
		}
		return gridIndicesVector;
	}

	/**
	 * Each of these helpers builds a fresh calendar in the default time zone at the bar's date and
	 * resets it through the matching Period method. The grid walks then compare the resulting
	 * millisecond times.
	 */
	private Calendar getResetCalendarToYearlyPeriod(Chartable chartable, Period period, int resetMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(chartable.getDate());
		period.resetCalendarToYearlyPeriodBoundary(calendar, resetMonth);
		return calendar;
	}

	private Calendar getResetCalendarToMontlyPeriod(Chartable chartable, Period period, int resetDay) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(chartable.getDate());
		period.resetCalendarToMonthlyPeriodBoundary(calendar, resetDay);
		return calendar;
	}

	private Calendar getResetCalendar(Chartable chartable, Period period) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(chartable.getDate());
		period.resetCalendarToPeriodBoundary(calendar);
		return calendar;
	}

	/**
	 * Slot width in pixels, with the offset slots counted as bars. Example: width 100, 4 visible
	 * bars and offset 1 give 20.
	 */
	protected double getBarsGap(VisibleDataSet visibleDataSet, int width) {
		return (double) width / (visibleDataSet.getNrOfVisibleBars() + visibleDataSet.getBarOffset());
	}

	/**
	 * Returns the zero-based month in the default time zone, as Calendar.MONTH gives it, so
	 * January is 0.
	 */
	public int getMonthFromDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int firstMonth = calendar.get(Calendar.MONTH);

		return firstMonth;
	}

	/**
	 * Returns the day of month, counted from 1, in the default time zone.
	 */
	public int getDayFromDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		return day;
	}

	/**
	 * Same as getGridCoords, but it first drops the leading grids that would sit less than
	 * minimumSpace pixels from the left edge.
	 */
	public int[] getGridCoords(VisibleDataSet visibleDataSet, int width, Period period, int minimumSpace) {
		int[] barsOverGridIndices = getBarsOverGridIndices(visibleDataSet, period, width, minimumSpace);

		int[] xs = new int[barsOverGridIndices.length];
		for (int i = 0; i < barsOverGridIndices.length; i++) {
			xs[i] = convertBarIndexToXCoord(visibleDataSet, width, barsOverGridIndices[i]);
		}

		return xs;
	}

	/**
	 * Uses the same filtered index list, so these dates pair with the coordinates from the
	 * four-argument getGridCoords.
	 */
	public Date[] getGridDates(VisibleDataSet visibleDataSet, int width, Period period, int minimumSpace) {
		int[] barsOverGridIndices = getBarsOverGridIndices(visibleDataSet, period, width, minimumSpace);

		Date[] dates = new Date[barsOverGridIndices.length];
		for (int i = 0; i < barsOverGridIndices.length; i++) {
			dates[i] = (visibleDataSet.getBarAtVisibleIndex(barsOverGridIndices[i])).getDate();
		}

		return dates;
	}

	/**
	 * Example in gaps mode with width 100, 4 bars and grids at {0, 2}: index 0 lies at x = 13 and
	 * index 2 at 63, so a minimum of 20 keeps only {2}. Skipping stops at the first grid far
	 * enough away, and later ones are not rechecked. If every grid is too close, the result is
	 * empty.
	 */
	private int[] getBarsOverGridIndices(VisibleDataSet visibleDataSet, Period period, int width, int minimumSpaceBetweenGrids) {
		int[] barsOverGridIndices = getBarsOverGridIndices(visibleDataSet, period);
		int firstAllowedGridPosition = 0;
		int size = barsOverGridIndices.length;
		// skip the grids lying closer than the minimum space to the left edge
		for (int i = 0; i < size && convertBarIndexToXCoord(visibleDataSet, width, barsOverGridIndices[i]) < minimumSpaceBetweenGrids; i++, firstAllowedGridPosition = i)
			;
		// When the skip loop ends, firstAllowedGridPosition equals the number of skipped grids,
		// which sizes the copy.
		int destPos = 0;
		int[] newBarsOverGridIndices = new int[barsOverGridIndices.length - firstAllowedGridPosition];
		for (; firstAllowedGridPosition < size; firstAllowedGridPosition++, destPos++) {
			newBarsOverGridIndices[destPos] = barsOverGridIndices[firstAllowedGridPosition];
		}
		return newBarsOverGridIndices;
	}

	@Override
	public int getXCoord(int width, Date date) {
		return -1;
	}

	@Override
	public Date getDateForXCoord(int width, int targetX) {
		return null;
	}

	@Override
	public int[] getGridCoords(int width) {
		return null;
	}

	@Override
	public int[] getGridCoords(int width, Period period) {
		return null;
	}

	@Override
	public int[] getGridCoords(int width, Period period, boolean eliminateDuplicates) {
		return null;
	}

	@Override
	public Date[] getGridDates(int width) {
		return null;
	}

	@Override
	public Date[] getGridDates(int width, Period period) {
		return null;
	}

	@Override
	public Date[] getGridDates(int width, Period period, boolean eliminateDuplicates) {
		return null;
	}

	@Override
	public int getBarDashWidth(int width, boolean visible) {
		return -1;
	}
}
