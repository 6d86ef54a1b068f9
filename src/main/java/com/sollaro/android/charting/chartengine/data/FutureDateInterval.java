/*
 * Builds a date interval that starts at midnight today and ends at 23:59:59 on the day a given
 * number of years, months, days or weeks ahead. It sets _startDate and _endDate after the
 * DateInterval constructor has run.
 */
package com.sollaro.android.charting.chartengine.data;

import java.text.ParseException;
import java.util.Calendar;

/**
 * The forward counterpart of DateInterval(int, String): an interval reaching from the start of the
 * current day to the end of the day the given number of periods ahead. Its days count as in
 * DateInterval.
 */
public class FutureDateInterval extends DateInterval
{
    /**
     * @param number is the first part of intervalString (e.g. "2" for 2W)
     * @param period is the second part of intervalString (e.g. "W" for 2W)
     */
    public FutureDateInterval(int number, String period) throws ParseException
    {
        super(number, period);

        // Uses the default time zone, so "today" is the device's current day.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        _startDate = cal.getTime();

        // A period letter other than Y, M, D or W adds nothing, so the interval then ends tonight
        // at 23:59:59.
        if (period.equalsIgnoreCase("Y"))
        {
            cal.add(Calendar.YEAR, number);
        }
        else if (period.equalsIgnoreCase("M"))
        {
            cal.add(Calendar.MONTH, number);
        }
        else if (period.equalsIgnoreCase("D"))
        {
            cal.add(Calendar.DATE, number);
        }
        else if (period.equalsIgnoreCase("W"))
        {
            // A week counts as seven days: 2W started on a Monday ends on the Monday two weeks
            // later.
            cal.add(Calendar.DAY_OF_MONTH, 7 * number);
        }

        // Milliseconds are still 0 from the earlier set, so the end is exactly 23:59:59.000.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);

        _endDate = cal.getTime();
    }
}
