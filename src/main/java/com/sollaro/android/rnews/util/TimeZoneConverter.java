/*
 * Shifts wall-clock datetime strings and Date values between UTC and the device's time zone with
 * Joda-Time, parsing and formatting through one shared pattern that carries no zone or offset.
 * convertTimeZone turns a UTC string into device local time; convertDateTimeToGMT turns a
 * device-local Date into one whose local fields show UTC time.
 */
package com.sollaro.android.rnews.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class TimeZoneConverter {
    /**
     * SimpleDateFormat is not thread-safe, so every use goes through the synchronized parse and
     * format helpers.
     */
    private static SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd" + "'T'" + "HH:mm:ss", Locale.US);

    private static DateTimeZone sourceTimeZone = DateTimeZone.UTC;
    /**
     * Resolved once when the class loads, so a later change of the device zone is not seen by
     * convertTimeZone.
     */
    private static DateTimeZone destinationTimeZone = DateTimeZone.forID(Calendar.getInstance().getTimeZone().getID());

    public static String convertTimeZone(String iso8601String, String symbolTimeZoneId) {
        if (iso8601String.equals("")) {
            return iso8601String;
        }
        if (iso8601String.equals("-")) {
            return iso8601String;
        }
        if (iso8601String.equals(" ")) {
            return iso8601String;
        }
        try {
            Date d = parse(iso8601String);
            // Example with the device at UTC+2: a string ending T12:00:00 is read as 12:00 UTC,
            // moved to 14:00 in the device zone and returned ending T14:00:00; a parse failure
            // returns the input unchanged.
            LocalDateTime ldt = new LocalDateTime(d.getTime());
            DateTime withZone = ldt.toDateTime(sourceTimeZone).
                    withZone(destinationTimeZone);
                Date d2 = withZone.toLocalDateTime().toDateTime().toDate();
                iso8601String = format(d2);
        } catch (Exception e) {
            TTLog.e("Exception", "TimeZoneConverter.convertTimeZone for datetime string " + iso8601String + " " + e.toString());
        }
        return iso8601String;
    }

    public static Date convertDateTimeToGMT(Date date) {
        try {
            LocalDateTime ldt = new LocalDateTime(date.getTime());
            DateTimeZone dateTimeZone = DateTimeZone.forID(Calendar.getInstance().getTimeZone().getID());
            DateTime withZone = ldt.toDateTime(dateTimeZone).
                    withZone(DateTimeZone.UTC);
            date = withZone.toLocalDateTime().toDateTime().toDate();

        } catch (Exception e) {
            TTLog.e("Exception", "TimeZoneConverter.convertTimeZoneDate " + e.toString());
        }
        return date;
    }

    private synchronized static Date parse(String pTime) throws Exception {
        return isoFormat.parse(pTime);
    }

    private synchronized static String format(Date pDate) throws Exception {
        return isoFormat.format(pDate);
    }
}
