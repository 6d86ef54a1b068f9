/*
 * Maps dates to x-coordinates linearly over a fixed time window and back, and produces
 * calendar-aligned grid dates with their coordinates. The window is set once in the constructor
 * from the date range, widened by half a period on each side when gaps on edges are requested.
 * Every conversion scales by chartWidth divided by the window length. Bar methods look up a bar's
 * date in the visible data set, or a date's bar index, and the grid overloads all end in the
 * three-argument getGridDates.
 */
package com.sollaro.android.charting.chartengine.graphics.converters;

import com.sollaro.android.charting.chartengine.data.DateRange;
import com.sollaro.android.charting.chartengine.data.Period;
import com.sollaro.android.charting.chartengine.data.TimeDistance;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class TimeSpanHorizontalMetrics implements HorizontalMetrics {
	private Period _period;
	private Date _startTime;
	private Date _endTime;

	public TimeSpanHorizontalMetrics(DateRange range, Period period, boolean gapsOnEdges){
		
		_period = period;
		long periodInMillis = period.getMilliseconds();
		// With a one-day period and gaps, the window starts 12 hours before the first date and
		// ends 12 hours after the last, so the edge bars sit half a period in from the borders.
		if(gapsOnEdges){
			long periodHalf = periodInMillis/2;
			_startTime = new Date(range.getStartDate().getTime() - periodHalf);
			_endTime = new Date(range.getEndDate().getTime() + periodHalf);
		}else{
			// New Date objects are made, so later changes to the range's dates do not move the
			// window.
			_startTime = new Date(range.getStartDate().getTime());
			_endTime = new Date(range.getEndDate().getTime());
		}
	}

	public int convertBarIndexToXCoord(VisibleDataSet ds, int chartWidth, int barIndex) {
		// Indexes past the last visible bar return -1 instead of a coordinate.
		if (barIndex >= ds.getNrOfVisibleBars()) {
			return -1;
		}
		
		Date d = ds.getBarAtVisibleIndex(barIndex).getDate();
		
		return getXCoord(chartWidth, d);
	}

	public int convertXCoordToBarIndex(VisibleDataSet ds, int chartWidth, int xCoord) {
		long milis = convertXCoordToMillis(chartWidth, xCoord);
		// A non-positive result, including the -1 returned when no ratio can be formed, means no
		// bar and gives -1.
		if(milis > 0){
			Date d = new Date(milis);
			return  ds.getBarVisibleIndexAtDate(d);
		}else{
			return -1;
		}
	}

	public int getBarDashWidth(VisibleDataSet ds,int chartWidth, boolean lastBar) {
		return getBarDashWidth(chartWidth, lastBar);
	}

	/**
	 * The last bar always gets width 1; other bars get half a period's pixels, e.g. width 600 over
	 * 30 daily periods gives 600/30/2 = 10.
	 */
	public int getBarDashWidth(int chartWidth, boolean lastBar) {
		if (lastBar) {
			return 1;
		} else {
			// half of the pixel width of one period
			int barWidth= (int) Math.floor(chartWidth / ((double)this.getTimeSpanInMillis() / (double)_period.getMilliseconds()) / 2.0);

			// A negative width or window length would give a negative value, so it is clamped to
			// 0.
			if (barWidth < 0) {
				barWidth = 0;
			}

			return barWidth;
		}
	}
	
	public int getXCoord(VisibleDataSet ds, int chartWidth, int visibleIndex) {
		Date d = ds.getBarAtVisibleIndex(visibleIndex).getDate();
		return getXCoord(chartWidth, d);
	}

	public int getXCoord(int chartWidth, Date date) {
		long time = date.getTime();
		// A date at the window start maps to 0 and one at the window end maps to chartWidth; dates
		// outside the window fall outside 0..chartWidth.
		double timeDistPerPixel = (chartWidth) / (double) this.getTimeSpanInMillis();
		return (int) Math.round((time - this._startTime.getTime()) * timeDistPerPixel);
	}
	
	/**
	 * 
	 * @param chartWidth
	 * @param xCoord
	 * @return returns date at specified x-coordinate
	 */
	public Date getDateForXCoord(int chartWidth, int xCoord){
		// Inverse of getXCoord; xCoord times the span is computed as a long before the division.
		long time = (long) ((double) (xCoord * this.getTimeSpanInMillis()) / (double) chartWidth + this._startTime.getTime());
		return new Date(time);
	}
	
	protected long convertXCoordToMillis(int chartWidth, int xCoord){
		double timeDistPerPixel = (chartWidth)/(double) getTimeSpanInMillis();
		
		// Only a positive pixels-per-millisecond ratio is used; a zero width or a negative window
		// length returns -1.
		if(timeDistPerPixel > 0){
		long millis = Math.round(xCoord  / (double)timeDistPerPixel   + _startTime.getTime());
		
		return millis;
		}else{
			return -1;
		}
	}

	private long getTimeSpanInMillis() {
		return this._endTime.getTime() - this._startTime.getTime();
	}

	public Date[] getFirstAndLastGridDates(VisibleDataSet ds) {
		Date[] coords = new Date[]{_startTime, _endTime};
		return coords;
	}

	public int[] getFirstAndLastGridCoords(VisibleDataSet ds, int chartWidth) {
		int[] coords = new int[]{getXCoord(chartWidth, _startTime), getXCoord(chartWidth, _endTime)};
		return coords;
	}

	public Date getMiddleGridDate(VisibleDataSet ds) {
		// The middle is the window midpoint, not a calendar boundary.
		long time = _startTime.getTime() + (_endTime.getTime() - _startTime.getTime())/2;
		return new Date(time);
	}

	public int getMiddleGridCoord(VisibleDataSet ds, int chartWidth){
		long middleTime = _startTime.getTime() + (_endTime.getTime() - _startTime.getTime())/2;
		return getXCoord(chartWidth, new Date(middleTime));
	}


	public int[] getGridCoords(VisibleDataSet ds, int chartWidth) {
		return getGridCoords(chartWidth);
	}

	public int[] getGridCoords(VisibleDataSet ds, int chartWidth, Period period) {
		return getGridCoords(chartWidth, period);
	}

	public int[] getGridCoords(int chartWidth) {
		return getGridCoords(chartWidth, null);
	}

	public int[] getGridCoords(int chartWidth, Period period){
		return getGridCoords(chartWidth, period, false);
	}

	public int[] getGridCoords(int chartWidth, Period period, boolean includeFirst) {
		Date[] dates = getGridDates(chartWidth, period, includeFirst);
		int[] coords = new int[dates.length];

		for (int i = 0; i < dates.length; i++) {
			coords[i] = getXCoord(chartWidth, dates[i]);
		}

		return coords;
	}

	public Date[] getGridDates(VisibleDataSet ds, int chartWidth, Period period) {
		return getGridDates(chartWidth, period);
	}

	public Date[] getGridDates(VisibleDataSet ds, int chartWidth) {
		return getGridDates(chartWidth, null);
	}
	
	@Override
	public Date[] getGridDates(int chartWidth) {
		return getGridDates(chartWidth, null);
	}

	public Date[] getGridDates(int chartWidth, Period period) {
		return getGridDates(chartWidth, period, false);
	}

	
	public Date[] getGridDates(int chartWidth, Period period, boolean includeFirst) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(_startTime);
		Calendar calendarEnd = Calendar.getInstance();
		calendarEnd.setTime(_endTime);
		
		// Without a period, or with TICKS, grid lines use the next larger period than the group's
		// own.
		if (period == null || period.getType()==Period.TICKS) {
			period = _period.getNextLargerPeriod();
		}
		TimeDistance timedistance = period.getTimeDistance();
		
		// The start is snapped to a period boundary, and that boundary is kept only if it equals
		// the window start exactly.
		period.resetCalendarToPeriodBoundary(calendar);

		Vector<Date> vec = new Vector<Date>();
		
		// includeFirst adds the window start itself; if the start also lies on a boundary, it
		// appears twice.
		if (includeFirst)
			vec.addElement(_startTime);
		
		if(calendar.getTime().getTime() == _startTime.getTime()){
			vec.addElement(calendar.getTime());
		}
		
		calendar.add(timedistance.getField(), timedistance.getAmount());
		
		// before() is strict, so a boundary equal to the window end is left out.
		while (calendar.before(calendarEnd)) {
			vec.addElement(calendar.getTime());
			calendar.add(timedistance.getField(),timedistance.getAmount());
		}

		Date[] out = new Date[vec.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = (Date) vec.elementAt(i);
		}

		return out;
	}

	public int[] getGridCoords(VisibleDataSet ds, int chartWidth, Period period,
			int labelWidth) {
		Date[] dates = getGridDates(ds, chartWidth, period, labelWidth);
		int[] coords = new int[dates.length];

		for (int i = 0; i < dates.length; i++) {
			coords[i] = getXCoord(chartWidth, dates[i]);
		}

		return coords;
	}


	public Date[] getGridDates(VisibleDataSet ds, int chartWidth, Period period,
                               int labelWidth) {
		Date[] gridDates = this.getGridDates(ds, chartWidth, period);

		int idx = 0;

		//find the first date that is non-hidden
		for (; idx < gridDates.length; idx++) {
			// Leading dates with x below labelWidth are dropped; the first date at or beyond it
			// ends the scan and everything after it is kept. If every date is below, an empty
			// array results.
			if (this.getXCoord(chartWidth, gridDates[idx]) >= labelWidth)
				break;
		}

		Date[] dates = new Date[gridDates.length - idx];

		for (int i = 0; idx < gridDates.length; i++, idx++) {
			dates[i] = gridDates[idx];
		}
		return dates;
	}
}
