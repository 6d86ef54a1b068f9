package com.sollaro.android.charting.chartengine.data;

import com.sollaro.android.charting.chartengine.awtsurrogate.Color;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * DateRangeColor is used to extract and store the date range color info of a marker for a given dataSet.
 */
public class DateRangeColor
{
    private final DateRange _dateRange;
    private final Color _color;
    private static final String HOUR_MIN = "HH-mm";
    private static final String YMD = "yyyy-MM-dd";
    private static final int HOUR_MIN_TYPE = 1;
    private static final int YMD_TYPE = 0;
    private int _timeFormatType;


    /**
     * @param dateRangeColorString represents a marker definition (e.g. "(10-27, 14-00) #FF0000"), whose part
     *            between the parentheses defines a date range interval, followed by the color specified upon
     *            that interval.
     * @param dataSet to extend the date range in case the marker appears before the first selected date or
     *            after the last selected date.
     */
    public DateRangeColor(final String dateRangeColorString, final VisibleDataSet dataSet) throws ParseException
    {
        // Drops the leading '(' and splits at ')': "(10-27, 14-00) #FF0000" gives "10-27, 14-00"
        // and " #FF0000".
        final StringTokenizer dateRangeColorTokens = new StringTokenizer(dateRangeColorString.substring(1),
                                                                         ")");
        _dateRange = parseDateRange(dateRangeColorTokens.nextToken().trim(), dataSet);
        _color = Color.decode(dateRangeColorTokens.nextToken().trim());
    }


    private DateRange parseDateRange(String dateRange, final VisibleDataSet dataSet) throws ParseException
    {
        final StringTokenizer tempTok = new StringTokenizer(dateRange, ",");
        String startDate = tempTok.nextToken().trim(), endDate = tempTok.nextToken().trim();

        Date start;
        // "s" and "e" mark open ends, placed ten years before the first visible bar and ten years
        // after the last bar.
        if (startDate.equalsIgnoreCase("s"))
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dataSet.getBarAtVisibleIndex(0).getDate());
            cal.add(Calendar.YEAR, -10);
            start = cal.getTime();
        }
        else
        {
            start = parseDate(startDate, dataSet);
        }

        Date end;
        if (endDate.equalsIgnoreCase("e"))
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dataSet.getLastBar().getDate());
            cal.add(Calendar.YEAR, 10);
            end = cal.getTime();
        }
        else
        {
            end = parseDate(endDate, dataSet);
        }

        // Ends given in either order are accepted.
        if (start.after(end))
        {
            Date temp = start;
            start = end;
            end = temp;
        }

        // _timeFormatType comes from the last parseDate call. That is the end, or the start when
        // the end is "e". With both "s" and "e" it stays YMD_TYPE.
        if (_timeFormatType == HOUR_MIN_TYPE)
        {
            // takes care of a special case where current day + time
            // is before start date + time.

            Calendar now = Calendar.getInstance();
            // Example: a 09-00 to 17-00 marker read at 08:00 is moved to yesterday.
            if (now.getTime().before(start))
            {
                // get start date
                Calendar adjustedCalendar = Calendar.getInstance();
                adjustedCalendar.setTime(start);

                // subtract 1 day
                adjustedCalendar.add(Calendar.DATE, -1);
                start = adjustedCalendar.getTime();

                // get end date
                adjustedCalendar.setTime(end);

                // subtract 1 day
                adjustedCalendar.add(Calendar.DATE, -1);

                end = adjustedCalendar.getTime();
            }
        }

        return new DateRange(start, end);
    }


    private Date parseDate(String date, VisibleDataSet dataSet) throws ParseException
    {
        Date d;

        // Three dash-separated fields mean yyyy-MM-dd; anything else is read as HH-mm.
        if (new StringTokenizer(date, "-").countTokens() == 3)
        {
            SimpleDateFormat dateFormatter = new SimpleDateFormat(YMD);

            d = dateFormatter.parse(date);

            _timeFormatType = YMD_TYPE;

            int periodType = dataSet.getPeriod().getType();
            // keep the hour as is for intraday periods
            if (periodType != Period.INTRADAY)
            {
                // For TICKS and INTRADAY the parsed midnight is kept. Other types take the hour,
                // but not the minute, of the first bar in the data set.
                if (periodType != Period.TICKS)
                {
                    // set hour from the first date in the data set.

                    Calendar tempCal = Calendar.getInstance();
                    tempCal.setTime(d);

                    Calendar startCal = Calendar.getInstance();
                    startCal.setTime(dataSet.getBarAtIndex(0).getDate());

                    tempCal.set(Calendar.HOUR_OF_DAY, startCal.get(Calendar.HOUR_OF_DAY));

                    d = tempCal.getTime();
                }

            }
        }
        else
        {

            SimpleDateFormat dateFormatter = new SimpleDateFormat(HOUR_MIN);
            Date parsedDate = dateFormatter.parse(date);
            _timeFormatType = HOUR_MIN_TYPE;

            // if input format is HH-mm, use the current year, month &
            // day

            Calendar currentTime = Calendar.getInstance();
            Calendar parsedDateCal = Calendar.getInstance();
            parsedDateCal.setTime(parsedDate);

            // HH-mm parses onto the epoch day. Today's date is put in here, and hour and minute
            // are kept.
            parsedDateCal.set(Calendar.YEAR, currentTime.get(Calendar.YEAR));
            parsedDateCal.set(Calendar.MONTH, currentTime.get(Calendar.MONTH));
            parsedDateCal.set(Calendar.DAY_OF_MONTH, currentTime.get(Calendar.DAY_OF_MONTH));

            d = parsedDateCal.getTime();
        }

        return d;
    }


    /**
     * @return DateRange
     */
    public DateRange getDateRange()
    {
        return _dateRange;
    }


    /**
     * @return Start date of the date range
     */
    public Date getStartDate()
    {
        return _dateRange.getStartDate();
    }


    /**
     * @return end date of the date range
     */
    public Date getEndDate()
    {
        return _dateRange.getEndDate();
    }


    /**
     * @return color of the marker
     */
    public Color getColor()
    {
        return _color;
    }
}
