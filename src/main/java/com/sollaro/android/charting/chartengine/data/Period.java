/*
 * Models a chart bar interval as one of seven type codes, plus a length in minutes for intraday. A
 * Period is built from a type code or a case-insensitive name. It converts back to text, to a
 * millisecond length, to a Calendar field and step, and to the next coarser period. The
 * resetCalendar methods truncate a Calendar to the start of the interval that contains it.
 */
package com.sollaro.android.charting.chartengine.data;

import java.util.Calendar;

public class Period {
	/**
	 * Type codes double as indices into PERIOD_TABLE, which is why QUARTERLY, at 6, sits last
	 * there.
	 */
	public static final int YEARLY = 0;
	public static final int MONTHLY = 1;
	public static final int QUARTERLY = 6;
	public static final int WEEKLY = 2;
	public static final int DAILY = 3;
	public static final int TICKS = 4;
	public static final int INTRADAY = 5;

	public static final String[] PERIOD_TABLE = { "Yearly", "Monthly", "Weekly", "Daily", "Ticks", "Intraday",
			"Quarterly" };

	public static final int PERIODS_COUNT = 6;

	public static final String YEARLY_STRING = "YEARLY";
	public static final String QUARTERLY_STRING = "QUARTERLY";
	public static final String MONTHLY_STRING = "MONTHLY";
	public static final String WEEKLY_STRING = "WEEKLY";
	public static final String TICKS_STRING = "TICKS";
	public static final String DAILY_STRING = "DAILY";
	public static final String INTRADAY_STRING = "INTRADAY";

	private final long MILLISECONDS_IN_DAY = 24 * 60 * 60 * 1000;

	private int _type;

	/**
	 * Minutes per intraday bar; it stays 0 unless the string constructor or getNextLargerPeriod
	 * sets it.
	 */
	private int _intradayPeriod;

	public Period(int type) {
		_type = type;
	}

	public Period(String periodString) throws InvalidPeriodException {
		if (periodString.equalsIgnoreCase(YEARLY_STRING)) {
			_type = YEARLY;
			return;
		}

		if (periodString.equalsIgnoreCase(QUARTERLY_STRING)) {
			_type = QUARTERLY;
			return;
		}

		if (periodString.equalsIgnoreCase(MONTHLY_STRING)) {
			_type = MONTHLY;
			return;
		}

		if (periodString.equalsIgnoreCase(WEEKLY_STRING)) {
			_type = WEEKLY;
			return;
		}

		if (periodString.equalsIgnoreCase(DAILY_STRING)) {
			_type = DAILY;
			return;
		}

		// Accepts forms such as "intraday15" or "INTRADAY 15". A missing, non-numeric or
		// non-positive number falls back to DAILY; for example, "INTRADAY0" becomes DAILY with
		// _intradayPeriod 0.
		if (periodString.toUpperCase().startsWith(INTRADAY_STRING)) {
			try {
				_type = INTRADAY;
				String periodStr = periodString.substring(INTRADAY_STRING.length());
				periodStr = periodStr.trim();
				int value = Integer.parseInt(periodStr);

				_intradayPeriod = value;
				if (value <= 0) {
					_type = DAILY;
				}
			} catch (Exception e) {
				_type = DAILY;
			}

			return;
		}

		if (periodString.equalsIgnoreCase(TICKS_STRING)) {
			_type = TICKS;
			return;
		}

		throw new InvalidPeriodException(periodString, "Invalid period");
	}

	public int getType() {
		return _type;
	}
	
	public int getIntradayPeriod() {
		return _intradayPeriod;
	}
	

	public String toString() {
		if (_type == INTRADAY) {
			return "Intraday " + _intradayPeriod;
		} else {
			return PERIOD_TABLE[_type];
		}
	}
	
	/**
	 * Yields "INTRADAY15" or a table name such as "Daily", and the string constructor accepts both
	 * forms back.
	 */
	public String toResponseString() {
		if (_type == INTRADAY) {
			return "INTRADAY" + _intradayPeriod;
		} else {
			return PERIOD_TABLE[_type];
		}
	}
	
	

	public long getMilliseconds() {
		switch (_type) {
		case YEARLY:
			return MILLISECONDS_IN_DAY * 365;
		case QUARTERLY:
			return MILLISECONDS_IN_DAY * 91;
		case MONTHLY:
			return MILLISECONDS_IN_DAY * 30;
		case WEEKLY:
			return MILLISECONDS_IN_DAY * 7;
		case DAILY:
			return MILLISECONDS_IN_DAY;
		case INTRADAY:
			// For example, 15 minutes gives 900000 ms. TICKS matches no case and returns 500.
			return _intradayPeriod * 60 * 1000;
		}
		return 500;
	}

	public TimeDistance getTimeDistance() {
		int interval = 1;
		// Up to 180 minutes, the step is the minute count in MINUTE units; a longer intraday
		// period steps one day, and a quarterly period steps three months.
		if ((_type == INTRADAY) && (_intradayPeriod <= 180)) {
			interval = this._intradayPeriod;
		} else if (_type == QUARTERLY) {
			interval = 3;
		}
		return new TimeDistance(getCalendarField(), interval);
	}

	public int getCalendarField() {
		switch (_type) {
		case QUARTERLY:
		case MONTHLY:
			return Calendar.MONTH;
		case YEARLY:
			return Calendar.YEAR;
		case WEEKLY:
			return Calendar.WEEK_OF_YEAR;
		case TICKS:
			return Calendar.MINUTE;
		case DAILY:
			return Calendar.DAY_OF_MONTH;
		case INTRADAY:
			return _intradayPeriod <= 180 ? Calendar.MINUTE : Calendar.DAY_OF_MONTH;
		}
		return Calendar.MINUTE;
	}

	public Period getNextLargerPeriod() {
		Period nextLargerPeriod;
		try {
			switch (_type) {
			case QUARTERLY:
			case YEARLY:
				nextLargerPeriod = new Period(YEARLY_STRING);
				break;
			case MONTHLY:
				nextLargerPeriod = new Period(QUARTERLY_STRING);
				break;
			case WEEKLY:
				nextLargerPeriod = new Period(MONTHLY_STRING);
				break;
			case DAILY:
				nextLargerPeriod = new Period(WEEKLY_STRING);
				break;
			// new Period("INTRADAY") has no number and comes back as DAILY, so the type and the 60
			// minutes are set directly afterwards.
			case TICKS:
				nextLargerPeriod = new Period(INTRADAY_STRING);
				nextLargerPeriod._type = INTRADAY;
				nextLargerPeriod._intradayPeriod = 60;
				break;
			case INTRADAY:
				if (_intradayPeriod >= 180) { // 3 hours or more
					nextLargerPeriod = new Period(DAILY_STRING);
				} else {
					// Periods under 10 minutes go to 10, and periods from 10 to 179 minutes go to
					// 60.
					String larger = _intradayPeriod < 10 ? "10" : "60";
					nextLargerPeriod = new Period(INTRADAY_STRING + larger);
				}
				break;
			default:
				nextLargerPeriod = null; // should never happen
			}
		} catch (InvalidPeriodException e) {
			// won't happen. if it does, return this period
			nextLargerPeriod = this;
		}
		return nextLargerPeriod;
	}

	public void resetCalendarToPeriodBoundary(Calendar c) {
		// Cases fall through without a break: yearly sets January, then the quarter start, then
		// day 1, then midnight. The WEEKLY guard keeps the coarser types from moving to Monday.
		// For example, 17 May 14:20 under quarterly becomes 1 April 00:00.
		switch (_type) {
		case YEARLY:
			c.set(Calendar.MONTH, Calendar.JANUARY);
		case QUARTERLY:
			int currentMonth = c.get(Calendar.MONTH);
			currentMonth = currentMonth / 3 * 3;
			c.set(Calendar.MONTH, currentMonth);
		case MONTHLY:
			c.set(Calendar.DAY_OF_MONTH, 1);
		case WEEKLY:
			if (_type == WEEKLY) {
				c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			}
		case DAILY:
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			break;
		case TICKS:
			break;
		case INTRADAY:
			// Over 180 minutes only the hour is cleared; otherwise the minutes snap down to a
			// multiple of the period.
			if (_intradayPeriod > 180) {
				c.set(Calendar.HOUR_OF_DAY, 0);
			} else {
				c.set(Calendar.MINUTE, getMinutesForReset(c));
			}

			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			break;
		default:
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
	}

	/**
	 * The dayOfMonth argument is compared with, and stored as, the MONTH field. For example, March
	 * (2) with an argument of 5 moves to the previous year, month 5, day 1.
	 */
	public void resetCalendarToYearlyPeriodBoundary(Calendar c, int dayOfMonth) {
		int curpMonth = c.get(Calendar.MONTH);
		if (curpMonth < dayOfMonth) {
			c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 1);
		}
		c.set(Calendar.MONTH, dayOfMonth);
		c.set(Calendar.DAY_OF_MONTH, 1);
	}

	/**
	 * On the 10th with a dayOfMonth of 15, the date moves to the 15th of the previous month;
	 * January wraps to December of the prior year.
	 */
	public void resetCalendarToMonthlyPeriodBoundary(Calendar c, int dayOfMonth) {
		int currentDayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		int currentMonth = c.get(Calendar.MONTH);

		if (currentDayOfMonth < dayOfMonth) {
			if (currentMonth == Calendar.JANUARY) {
				c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 1);
				c.set(Calendar.MONTH, Calendar.DECEMBER);
			} else {
				c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 1);
			}
		}

		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	}

	private int getMinutesForReset(Calendar c) {
		int currentMinute = c.get(Calendar.MINUTE);
		// A period of 15 at minute 37 gives 37 - 7 = 30, and a period of 60 at minute 37 gives 0.
		// The zero check keeps the modulo from dividing by zero.
		if ((_intradayPeriod > currentMinute) || (_intradayPeriod == 0)) {
			return 0;
		}
		int minuteToCopy = currentMinute % _intradayPeriod;
		return currentMinute - minuteToCopy;
	}

	/**
	 * Two periods are equal when the type and the intraday minutes both match; any non-Period
	 * gives false through the caught cast.
	 */
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}

		try {
			Period period = (Period) object;
			return (_type == period.getType()) && (_intradayPeriod == period.getIntradayPeriod());
		} catch (ClassCastException e) {
			return false;
		}
	}

	/**
	 * A non-static inner class, so each instance belongs to an enclosing Period; toString adds the
	 * rejected string to the reason.
	 */
	public class InvalidPeriodException extends Exception {
		private String periodString;

		InvalidPeriodException(String periodString, String message) {
			super(message);
			this.periodString = periodString;
		}

		public String toString() {
			return "Exception using period " + this.periodString + " (Reason: " + super.toString() + ")";
		}
	}
}
