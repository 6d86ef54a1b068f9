package com.sollaro.android.charting.chartengine.data;

import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.treebuilder.node.InvalidAttributeException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * The DateRange class parses and stores, fetches data from and displays the start and end dates of a given date interval.
 */
public class DateRange
{
    public static final int DATE_TIME_TYPE = 1;
    public static final int SHORT_DATE_TIME_TYPE = 2;
    public static final int TIME_ONLY_TYPE = 3;

    public static final String SHORT_DATE_TIME_PARSE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_PARSE_FORMAT = "yyyy-MM-dd-HH-mm";
    public static final String TIME_ONLY_PARSE_FORMAT = "HH-mm";
    private static final String TTSERVER_DATE_TIME_FORMAT = "yyyyMMdd";
    private static SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy");
    /**
     * MM gives 1-12, so the month getters return January as 1, unlike Calendar.MONTH. HH gives
     * 0-23. All parts use the default time zone.
     */
    private static SimpleDateFormat monthFormatter = new SimpleDateFormat("MM");
    private static SimpleDateFormat dayFormatter = new SimpleDateFormat("dd");
    private static SimpleDateFormat hourFormatter = new SimpleDateFormat("HH");
    private static SimpleDateFormat minuteFormatter = new SimpleDateFormat("mm");
    private static SimpleDateFormat secondFormatter = new SimpleDateFormat("ss");
    
    /**
     * Holds null start and end dates.
     */
    public static final DateRange UNKNOWN = new DateRange(null, null);
    private Date _startDate, _endDate;
    private boolean _relativeToLastTradingDay;
    private boolean _countOnlyTradingDays;
    private boolean _alwaysUpdatable;

    /**
     * 86,400,000 ms, a plain day length that ignores daylight-saving changes.
     */
    private final long MILLISECONDS_IN_DAY = 24 * 60 * 60 * 1000;
    private int _timeFormatType;

    private int _specifiedDays = 0;


    /**
     * Create a DateRange from a date range string
     * 
     * @param dateRangeStr is a date range in one of the following formats:
     *            (1) Interval format: 1M => Last Month, 3M, YTD, 2Y, etc
     *            (2) Specific dates: yyyy-mm-dd-hh-mm/yyyy-mm-dd-hh-mm
     * @throws ParseException When the string can not be parsed.
     */
    public DateRange(String dateRangeStr, boolean relativeToLastTradingDay, boolean countOnlyTradingDays)
            throws ParseException
    {
        // No '/' means an interval such as 3M or YTD, computed relative to now, so it is always
        // updatable. A start/end pair is fixed. A null string throws NullPointerException.
        if (dateRangeStr.indexOf('/') == -1)
        {
            parseIntervalTime(dateRangeStr);
            _alwaysUpdatable = true;
        }
        else
        {
            parseStartEndTime(dateRangeStr);
            _alwaysUpdatable = false;
        }
        _relativeToLastTradingDay = relativeToLastTradingDay;
        _countOnlyTradingDays = countOnlyTradingDays;
    }


    /**
     * Create a DateRange from start date and end date
     */
    public DateRange(Date startDate, Date endDate)
    {
        // Fixed range: not always-updatable and both trading-day flags false. _timeFormatType
        // stays 0, which matches none of the type constants.
        _startDate = startDate;
        _endDate = endDate;
        _alwaysUpdatable = false;
        _relativeToLastTradingDay = false;
        _countOnlyTradingDays = false;
    }

    
    /**
     * Copies every field, so the adjust methods keep the update behavior, specified days and
     * format type of this range.
     */
    private DateRange(Date startDate, Date endDate, boolean alwaysUpdatable,
                      boolean relativeToLastTradingDay, boolean countOnlyTradingDays, int specifiedDays,
                      int timeFormatType)
    {
        _startDate = startDate;
        _endDate = endDate;
        _alwaysUpdatable = alwaysUpdatable;
        _relativeToLastTradingDay = relativeToLastTradingDay;
        _countOnlyTradingDays = countOnlyTradingDays;
        _specifiedDays = specifiedDays;
        _timeFormatType = timeFormatType;

    }


    /**
     * Number of determined bars for the requested period for this given date range
     * 
     * @param period is the selected period
     * @return Number of bars for the given period
     */
    public int getNrOfBarsForPeriod(Period period)
    {
        // yearly
        if (period.getType() == Period.YEARLY)
        {
            return getYearlyBarsCount(_startDate, _endDate);
        }

        // quarterly
        if (period.getType() == Period.QUARTERLY)
        {
            return getMonthlyBarsCount(_startDate, _endDate) / 3;
        }

        // monthly
        if (period.getType() == Period.MONTHLY)
        {
            return getMonthlyBarsCount(_startDate, _endDate);
        }

        long startDateNoTime = getDailyDate(_startDate).getTime();
        long endDateNoTime = getDailyDate(_endDate).getTime();

        // Both ends are cut to midnight and one day is added so both end days count: the 1st to
        // the 31st of a month is 31 days, which gives 31 bars with a one-day period. Math.round
        // absorbs the hour gained or lost across a daylight-saving change.
        long diffInMilliseconds = endDateNoTime - startDateNoTime + MILLISECONDS_IN_DAY;
        double milliseconds = period.getMilliseconds();

        return (int)Math.round((double)diffInMilliseconds / milliseconds);
    }


    /**
     * Counts calendar months with both ends included. Example: November to February of the next
     * year has start 10 and end 1, giving 12 + 1 - 10 + 1 + 0 * 12 = 4.
     */
    private int getMonthlyBarsCount(Date d1, Date d2)
    {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);

        int start = c1.get(Calendar.MONTH);
        int end = c2.get(Calendar.MONTH);

        if (start < end)
        {
            return end - start + 1 + (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12;
        }

        // Used when the end month is not after the start month. The same month of the same year
        // gives 1; the result is clamped at 0 on this branch only.
        return Math.max(0, 12 + end - start + 1 + (c2.get(Calendar.YEAR) - 1 - c1.get(Calendar.YEAR)) * 12);
    }


    /**
     * Counts calendar years with both ends included; the same year gives 1.
     */
    private int getYearlyBarsCount(Date d1, Date d2)
    {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);

        return c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR) + 1;
    }


    private Date getDailyDate(Date date)
    {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);

        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);

        return c1.getTime();
    }


    /**
     * @param date is a date
     * @return true if the date range contains the given date
     */
    public boolean contains(Date date)
    {
        long time = date.getTime();
        // Both ends are inclusive.
        return getStartDate().getTime() <= time && getEndDate().getTime() >= time;
    }


    /**
     * @param otherDateRange is another date range
     * @return true if the date range contains the given date range
     */
    public boolean contains(DateRange otherDateRange)
    {
        if (otherDateRange == null)
        {
            return false;
        }
        return contains(otherDateRange.getStartDate()) && contains(otherDateRange.getEndDate());
    }


    /**
     * If this date range is wider than the given date range, the method returns true.
     * 
     * @param otherDateRange is another date range
     * @return true if this is wider than the given date range
     */
    public boolean isWiderThan(DateRange otherDateRange)
    {
        if (otherDateRange == null)
        {
            return false;
        }
        // Strict on both sides: a range that shares either end with the other is not wider.
        return getStartDate().before(otherDateRange.getStartDate())
                && getEndDate().after(otherDateRange.getEndDate());
    }
    
    
    /** 
     * Compares two date ranges and makes sure that they both have the same start & end date and they have the
     * same update behavior
     * @param obj is another date range  
     * @return true if start & end dates of both date ranges are identical.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        try
        {
            // A non-DateRange argument fails the cast and returns false. _alwaysUpdatable,
            // _specifiedDays and _timeFormatType take no part in the comparison.
            final DateRange other = (DateRange)obj;

            // compare the appropriate fields
            return getStartDate().equals(other.getStartDate()) &&
                    getEndDate().equals(other.getEndDate()) &&
                    _relativeToLastTradingDay == other._relativeToLastTradingDay &&
                    _countOnlyTradingDays == other._countOnlyTradingDays;

        }
        catch (ClassCastException e)
        {
            return false;
        }
    }


    public boolean shouldBeUpdated()
    {
        Date currentDate = new Date();
        // Compares the calendar day only, in the default time zone. Interval ranges always report
        // true; fixed ranges report true only when their end falls on today.
        boolean isCurrentDate = _endDate.getYear() == (currentDate.getYear()) &&
                _endDate.getMonth() == currentDate.getMonth() && _endDate.getDate() == currentDate.getDate();

        return _alwaysUpdatable || isCurrentDate;
    }


    private void parseIntervalTime(String intervalStr) throws ParseException
    {
        // Upper-casing lets "ytd" and "3m" match.
        intervalStr = intervalStr.toUpperCase();
        DateInterval interval;
        if (intervalStr.equals("YTD"))
        {
            interval = new DateInterval();
        }
        else
        {
            int intervalNumber;
            try
            {
                // The last character is the period letter and the rest is the count. "M" alone
                // leaves an empty count (NumberFormatException), and an empty string fails
                // substring (StringIndexOutOfBoundsException). Both become a ParseException at
                // offset 0.
                String intervalNumberStr = intervalStr.substring(0, intervalStr.length() - 1);
                intervalNumber = new Integer(intervalNumberStr.trim()).intValue();
            }
            catch (NumberFormatException e)
            {
                throw new ParseException(e.toString(), 0);
            }
            catch (StringIndexOutOfBoundsException e)
            {
                throw new ParseException(e.toString(), 0);
            }
            String intervalPeriod = intervalStr.substring(intervalStr.length() - 1);

            interval = new DateInterval(intervalNumber, intervalPeriod);
            _specifiedDays = interval.getDays();
        }
        _startDate = interval.getStartDate();
        _endDate = interval.getEndDate();
    }


    private void parseStartEndTime(String dateString) throws ParseException
    {
        final StringTokenizer tempTok = new StringTokenizer(dateString, "/");
        // Needs two non-empty parts. StringTokenizer skips empty tokens, so "a/" throws
        // NoSuchElementException rather than ParseException. Parts after the second are ignored.
        final String startDate = tempTok.nextToken(), endDate = tempTok.nextToken();

        _startDate = parseTimeString(startDate);
        _endDate = parseTimeString(endDate);

        // Only the end token's format decides here, because parseTimeString overwrites
        // _timeFormatType on every call and the end is parsed last.
        if (_timeFormatType == SHORT_DATE_TIME_TYPE)
        {
            // a date without time covers the whole days from start to end

            Calendar cal = Calendar.getInstance();
            cal.setTime(_startDate);

            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            _startDate = cal.getTime();

            cal.setTime(_endDate);

            // The end becomes 23:59:59.999, so contains() accepts any moment of the last day.
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);

            _endDate = cal.getTime();
        }
        else if (_timeFormatType == TIME_ONLY_TYPE)
        {

            Calendar currentTime = Calendar.getInstance();
            Calendar startDateAdjusted = Calendar.getInstance();
            startDateAdjusted.setTime(_startDate);

            // A time-only string parses onto the epoch day. Today's date is put in here, and hour
            // and minute are kept.
            startDateAdjusted.set(Calendar.YEAR, currentTime.get(Calendar.YEAR));
            startDateAdjusted.set(Calendar.MONTH, currentTime.get(Calendar.MONTH));
            startDateAdjusted.set(Calendar.DAY_OF_MONTH, currentTime.get(Calendar.DAY_OF_MONTH));

            Calendar endDateAdjusted = Calendar.getInstance();
            endDateAdjusted.setTime(_endDate);

            endDateAdjusted.set(Calendar.YEAR, currentTime.get(Calendar.YEAR));
            endDateAdjusted.set(Calendar.MONTH, currentTime.get(Calendar.MONTH));
            endDateAdjusted.set(Calendar.DAY_OF_MONTH, currentTime.get(Calendar.DAY_OF_MONTH));

            // Example: "09-00/17-30" read at 08:00 yields yesterday 09:00 to 17:30, because
            // today's 09:00 has not come yet.
            if (currentTime.before(startDateAdjusted))
            {
                // if start time is greater than current time, it is from the previous day.

                // subtract 1 day from start time & end time

                startDateAdjusted.add(Calendar.DAY_OF_MONTH, -1);
                endDateAdjusted.add(Calendar.DAY_OF_MONTH, -1);
            }

            _startDate = startDateAdjusted.getTime();
            _endDate = endDateAdjusted.getTime();
        }
    }


    private Date parseTimeString(String dateString) throws ParseException
    {
        Date ret;

        SimpleDateFormat formatter;

        // Counts dash-separated fields, not dashes: yyyy-MM-dd gives 3, HH-mm gives 2,
        // yyyy-MM-dd-HH-mm gives 5. Any count other than 2 or 3 is parsed with the full format,
        // and the choice is recorded in _timeFormatType.
        int dashes = new StringTokenizer(dateString, "-").countTokens();

        if (dashes == 3)
        {
            // short format - no time

            formatter = new SimpleDateFormat(SHORT_DATE_TIME_PARSE_FORMAT);
            _timeFormatType = SHORT_DATE_TIME_TYPE;
        }
        else if (dashes == 2)
        {
            // time only format - no date

            formatter = new SimpleDateFormat(TIME_ONLY_PARSE_FORMAT);
            _timeFormatType = TIME_ONLY_TYPE;
        }
        else
        {
            // default format - date + time

            formatter = new SimpleDateFormat(DATE_TIME_PARSE_FORMAT);
            _timeFormatType = DATE_TIME_TYPE;
        }

        ret = formatter.parse(dateString);
        return ret;
    }


    /**
     * @return Start date of this date range
     */
    public Date getStartDate()
    {
        return _startDate;
    }


    /**
     * @return End date of this data range
     */
    public Date getEndDate()
    {
        return _endDate;
    }


    /**
     * @return true if this date range always looks for the most recent data
     */
    public boolean relativeToLastTradingDay()
    {
        return _relativeToLastTradingDay;
    }


    /**
     * @return true if this date range counts only trading days when it goes back in time
     */
    public boolean countOnlyTradingDays()
    {
        return _countOnlyTradingDays;
    }


    /**
     * @return a string representing this date range
     */
    @Override
    public String toString()
    {
        // Dates only (yyyyMMdd). The time of day is dropped, and the flags are appended as
        // keywords.
        DateFormat dateFormat = new SimpleDateFormat(TTSERVER_DATE_TIME_FORMAT);
        StringBuffer buf = new StringBuffer();
        buf.append(dateFormat.format(_startDate));
        buf.append(" ");
        buf.append(dateFormat.format(_endDate));

        if (_relativeToLastTradingDay)
        {
            buf.append(" RELATIVE_TO_LAST_TRADING_DAY");
        }
        if (_countOnlyTradingDays)
        {
            buf.append(" COUNT_ONLY_TRADING_DAYS");
        }
        return buf.toString();
    }
    
    
    /**
     * @return a string representing this date range formatted for display
     */
    public String toDisplayString()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_PARSE_FORMAT);
        StringBuilder buf = new StringBuilder();
        buf.append(dateFormat.format(_startDate));
        buf.append(" / ");
        buf.append(dateFormat.format(_endDate));
        
        return buf.toString();
    }


    /**
     * Returns the joined date range between this date range, and the given range.
     * I.e. the smallest date range that contains both this date range and the given range.
     * 
     * @param range is another date range
     * @return new date range that is the joined date range between this date range and the given date range
     */
    public DateRange getJoinedDateRange(DateRange range)
    {
        Date newStartDate = _startDate, newEndDate = _endDate;
        if (range.getStartDate().before(_startDate))
        {
            newStartDate = range.getStartDate();
        }
        if (range.getEndDate().after(_endDate))
        {
            newEndDate = range.getEndDate();
        }
        // The public constructor is used, so the joined range is fixed and both trading-day flags
        // are false.
        return new DateRange(newStartDate, newEndDate);
    }


    /**
     * @param nrOfVisibleBars is the number of visible bars
     * @param period is the selected period
     */
    public void extendRangeForIndicators(int nrOfVisibleBars, Period period)
    {
        double factor = 1;
        int periodType = period.getType();
        if (periodType == Period.YEARLY || periodType == Period.MONTHLY)
        {
            // static indicators don't need extension
        }
        else if (periodType == Period.WEEKLY)
        {
            factor = 1.5;
        }
        else if (periodType == Period.DAILY)
        {
            factor = 2;
        }
        else if (periodType == Period.INTRADAY)
        {
            factor = 20;
        }

        // Truncated toward zero: 7 bars with factor 1.5 go back 10 periods. This changes the start
        // of this range in place, whereas the adjust methods return a new range.
        int amount = (int)(nrOfVisibleBars * factor);
        Date oldStartDate = _startDate;

        Calendar cal = Calendar.getInstance();
        cal.setTime(_startDate);

        TimeDistance td = period.getTimeDistance();
        // Moves back amount periods in the period's own calendar unit. Example: a TimeDistance of
        // 5 minutes with amount 40 moves back 200 minutes.
        cal.add(td.getField(), -amount * td.getAmount());

        _startDate = cal.getTime();

        if (periodType == Period.INTRADAY)
        {
            // extend by at least one whole day
            Date d = new Date(oldStartDate.getTime() - MILLISECONDS_IN_DAY);
            // For INTRADAY the start ends up at least 24 hours before the old start, whichever of
            // the two candidates is earlier.
            if (d.getTime() < _startDate.getTime())
            {
                _startDate = new Date(d.getTime());
            }
        }
    }


    /**
     * @param lastTradingDay
     * @return new date range adjusted from lastTradingDate
     */
    public DateRange adjustDatesBasedOnLastTradingDay(Calendar lastTradingDay)
    {
        // The DAILY bar count, less one, is used as a day offset back from the new end, so the
        // range keeps its length in days while its end moves to lastTradingDay. Example: a ten-day
        // range starts nine days before the new end. setDate keeps the time of day of both ends.
        int nrOfDays = getNrOfBarsForPeriod(new Period(Period.DAILY)) - 1;
        Date endDate = setDate(_endDate, lastTradingDay);

        Calendar startDateCal = Calendar.getInstance();
        startDateCal.setTime(endDate);
        startDateCal.add(Calendar.DATE, -nrOfDays);

        Date startDate = setDate(_startDate, startDateCal);

        return new DateRange(startDate, endDate, _alwaysUpdatable, _relativeToLastTradingDay,
                             _countOnlyTradingDays, _specifiedDays, _timeFormatType);
    }


    /**
     * @param originalDate
     * @param calendarToSetFrom
     * @return the given date's calendar date is replaced with calendarToSetFrom,
     *         and the time part is left intact.
     */
    public static Date setDate(Date originalDate, Calendar calendarToSetFrom)
    {
        // Only year, month and day come from calendarToSetFrom; hour through millisecond remain
        // those of originalDate.
        Calendar cal = Calendar.getInstance();
        cal.setTime(originalDate);
        cal.set(Calendar.YEAR, calendarToSetFrom.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, calendarToSetFrom.get(Calendar.MONTH));
        cal.set(Calendar.DAY_OF_MONTH, calendarToSetFrom.get(Calendar.DAY_OF_MONTH));
        return cal.getTime();
    }


    /**
     * @param xmlAttributes
     * @return a date range configured in xmlAttributes
     * @throws AttributeException
     */
    public static DateRange getDateRange(final Attributes xmlAttributes) throws AttributeException
    {
        final String dateRangeString = xmlAttributes.getString("daterange");
        final boolean relativeToLastTradingDay = xmlAttributes.getBoolean("relativetolasttradingday",
                                                                          false);
        final boolean countTradingDaysOnly = xmlAttributes.getBoolean("tradingdaysonly", false);
        try
        {
            final DateRange range = new DateRange(dateRangeString, relativeToLastTradingDay,
                                                  countTradingDaysOnly);
            // A missing futuredaterange defaults to "", which leaves the range unchanged.
            final String futureDateRangeAttr = xmlAttributes.getString("futuredaterange", "");
            range.applyFutureDateRange(futureDateRangeAttr);
            return range;
        }
        catch (ParseException ex)
        {
            // A ParseException is reported as an InvalidAttributeException that carries the
            // failing offset.
            throw new InvalidAttributeException("daterange", dateRangeString, "Error occured at offset "
                    + ex.getErrorOffset());
        }
    }


    /**
     * @param xmlAttributes
     * @param defaultValue
     * @return a date range configured in xmlAttributes, or defaultValue upon exception
     */
    public static DateRange getDateRange(final Attributes xmlAttributes, DateRange defaultValue)
    {
        try
        {
            // Any AttributeException, including an unparsable daterange, yields defaultValue.
            return getDateRange(xmlAttributes);
        }
        catch (AttributeException ex)
        {
            return defaultValue;
        }
    }


    public int getSpecifiedDays()
    {
        return _specifiedDays;
    }


    /**
     * Returns new date range based on this with start and end dates adjusted to the trading days given as
     * parameters
     * 
     * @param startDate new start date of the date range
     * @param endDate new end date of the date range
     * @return DateRange
     */

    public DateRange adjustDatesBasedOnTradingDays(Date startDate, Date endDate)
    {
        return new DateRange(startDate, endDate, _alwaysUpdatable, _relativeToLastTradingDay,
                             _countOnlyTradingDays, _specifiedDays, _timeFormatType);
    }


    /**
     * @return time format type according to the xml translation: SHORT_DATE_TIME_TYPE, TIME_ONLY_TYPE or
     *         DATE_TIME_TYPE
     */
    public int getTimeFormatType()
    {
        return _timeFormatType;
    }


    /**
     * Takes the same number-plus-letter form as intervals, e.g. 2W. On success the end moves to
     * the interval's end and its days are added to _specifiedDays. Any failure, such as a bad
     * number or a too-short string, leaves the range unchanged. A null argument throws
     * NullPointerException.
     */
    public void applyFutureDateRange(final String futureRange)
    {
        if (futureRange.equals(""))
        {
            return;
        }

        try
        {
            int number;
            final String futureRangeNumber = futureRange.substring(0, futureRange.length() - 1);
            number = new Integer(futureRangeNumber.trim()).intValue();
            final String period = futureRange.substring(futureRange.length() - 1);
            final DateInterval dateInterval = new FutureDateInterval(number, period);
            _specifiedDays += dateInterval.getDays();
            _endDate = dateInterval.getEndDate();
        }
        catch (final Exception e)
        {
            // an invalid future range is ignored
        }
    }
    
    
    /**
     * @return the year from the start date of this date range
     */
    public int getStartYear()
    {
        return new Integer(yearFormatter.format(_startDate)).intValue();
    }


    /**
     * @return the month from the start date of this date range
     */
    public int getStartMonth()
    {
        return new Integer(monthFormatter.format(_startDate)).intValue();
    }
    
    /**
     * @return the day from the start date of this date range
     */
    public int getStartDay()
    {
        return new Integer(dayFormatter.format(_startDate)).intValue();
    }


    /**
     * @return the hour from the start date of this date range
     */
    public int getStartHour()
    {
        return new Integer(hourFormatter.format(_startDate)).intValue();
    }
    
    
    /**
     * @return the minute from the start date of this date range
     */
    public int getStartMinute()
    {
        return new Integer(minuteFormatter.format(_startDate)).intValue();
    }


    /**
     * @return the second from the start date of this date range
     */
    public int getStartSecond()
    {
        return new Integer(secondFormatter.format(_startDate)).intValue();
    }


    /**
     * @return the year from the end date of this date range
     */
    public int getEndYear()
    {
        return new Integer(yearFormatter.format(_endDate)).intValue();
    }


    /**
     * @return the month from the end date of this date range
     */
    public int getEndMonth()
    {
        return new Integer(monthFormatter.format(_endDate)).intValue();
    }


    /**
     * @return the day from the end date of this date range
     */
    public int getEndDay()
    {
        return new Integer(dayFormatter.format(_endDate)).intValue();
    }


    /**
     * @return the hour from the end date of this date range
     */
    public int getEndHour()
    {
        return new Integer(hourFormatter.format(_endDate)).intValue();
    }


    /**
     * @return the minute from the end date of this date range
     */
    public int getEndMinute()
    {
        return new Integer(minuteFormatter.format(_endDate)).intValue();
    }


    /**
     * @return the second from the end date of this date range
     */
    public int getEndSecond()
    {
        return new Integer(secondFormatter.format(_endDate)).intValue();
    }
}
