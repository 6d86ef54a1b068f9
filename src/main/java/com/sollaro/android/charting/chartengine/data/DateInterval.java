package com.sollaro.android.charting.chartengine.data;

import com.sollaro.android.charting.chartengine.util.KeyWords;
import com.sollaro.android.charting.chartengine.util.KeyWordsException;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * DateInterval is used to calculate the exact start and end dates of different intervals (such as
 * YTD, or 1M (=1 month), 3M (3 months), 6M, 1Y (1 year), 2Y (2 years), etc).
 */
public class DateInterval
{
    protected Date _startDate;
    protected Date _endDate;
    int _days = 0;
    
    protected static final KeyWords PERIODS = new KeyWords(new String[] {"D", "W", "M", "Y"},
                                                           new int[] {1, 7, 31, 365});
    
    
    /** 
     * Constructs a year-to-date interval, from the first day of the year until the start of the next day.
     */
    public DateInterval() 
    {
        Calendar cal = Calendar.getInstance();
        // End is the following midnight, so the whole of today lies inside the range.
        cal.add(Calendar.DATE, +1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        
        _endDate = cal.getTime();
        
        cal.add(Calendar.DATE, -1);
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        
        _startDate = cal.getTime();
    }


    /**
     * Constructs an interval reaching back from the end of the current day.
     * 
     * @param number is the first part of intervalString (e.g. "1" for 1M)
     * @param period is the second part of intervalString (e.g. "M" for 1M)
     */
    public DateInterval(int number, String period) throws ParseException
    {
        Calendar cal = Calendar.getInstance();
        // End is the last whole second of today; milliseconds are zeroed, not set to 999.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 0);
        
        _endDate = cal.getTime();
        
        cal = Calendar.getInstance();
        
        if (period.equalsIgnoreCase("Y"))
        {
            cal.add(Calendar.YEAR, -number);
        }
        else if (period.equalsIgnoreCase("M"))
        {
            cal.add(Calendar.MONTH, -number);
        }
        else if (period.equalsIgnoreCase("D"))
        {
            // Steps back one day less than asked so that today counts: 1D starts at today's
            // midnight, 5D at midnight four days ago.
            cal.add(Calendar.DATE, -number + 1);
        }
        else if (period.equalsIgnoreCase("W"))
        {
            // Counts 7 days per week back from today, so 1W starts at midnight of the same weekday
            // last week and spans eight calendar days.
            cal.add(Calendar.DAY_OF_MONTH, -(7 * number));
        }
        
        // Time is cleared after the shift, so the start is always a midnight. An unrecognised
        // period leaves the start at today's midnight.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        
        _startDate = cal.getTime();

        try
        {
            _days = number * PERIODS.getCodeForName(period);
        }
        catch (KeyWordsException e)
        {
            // an unrecognised period counts no days
        }
    }

    
    /**
     * @return exact start date as a Date object of the given date interval
     */
    public Date getStartDate()
    {
        return _startDate;
    }
    
    
    /**
     * @return exact end date as a Date object of the given date interval
     */
    public Date getEndDate()
    {
        return _endDate;
    }
    
    
    public int getDays()
    {
        return _days;
    }
}
