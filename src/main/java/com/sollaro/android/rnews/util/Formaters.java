/*
 * Turns numeric and date strings from data sources into display text and back, using formatters
 * cached in static fields. resetFormaters builds the number formatters from the locale that
 * GlobalSettings resolves, and the date formatters from the JVM default locale. A method that uses
 * a cached formatter builds a default one if its field is still null. Most methods are static
 * synchronized, so they share the class lock, and the cached DecimalFormat and SimpleDateFormat
 * objects, which are not safe for concurrent use, serve one call at a time. Number methods pass
 * "-" through unchanged, some also pass "" through, and the failures they catch become "" or 0.
 */
package com.sollaro.android.rnews.util;

import android.content.Context;

import com.sollaro.android.rnews.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class Formaters {

    private static DecimalFormat volumeDecimalFormater;
    /**
     * The index is the number of decimal places, 0 through 6. The field is public and
     * resetFormaters replaces the whole array, so code that holds the old array keeps the old
     * formatters.
     */
    public static DecimalFormat[] standardDecimalFormaters = new DecimalFormat[7];
    private static DecimalFormat percentDecimalFormater;

    private static SimpleDateFormat dateFormatFull;
    private static SimpleDateFormat dateFormatISO;
    private static SimpleDateFormat dateFormatISOwoSeconds;
    private static SimpleDateFormat dateFormatTime;
    private static SimpleDateFormat shortDateFormatTime;
    private static DateFormat dateFormatShort;
    private static DateFormat dateFormatLong;
    private static DateFormat dayInWeekFormat;

    /**
     * Rebuilds every cached formatter. GlobalSettings.setCurrentLocaleSettings calls it after it
     * updates the app locale and the JVM default.
     */
    public static void resetFormaters(Context context) {
        // When currentLocale is still null, this call makes GlobalSettings resolve and set it, and
        // that path calls back into resetFormaters. The recursion stops because the locale field
        // is assigned before that callback.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(GlobalSettings.getCurrentLocaleSettings(context));

        // For country RS the separators are set by hand, so 1234.5 through the one-decimal pattern
        // gives "1.234,5".
        if (GlobalSettings.getCurrentLocaleSettings(context).getCountry().equals("RS")) {
            dfs.setDecimalSeparator(',');
            dfs.setGroupingSeparator('.');
        }
        standardDecimalFormaters = new DecimalFormat[7];

        // The patterns differ only in their fixed count of decimals. "###,##0" groups digits by
        // three and keeps at least one integer digit, so 0.5 in slot 0 rounds half-even to "0".
        standardDecimalFormaters[0] = new DecimalFormat("###,##0", dfs);
        standardDecimalFormaters[1] = new DecimalFormat("###,##0.0", dfs);
        standardDecimalFormaters[2] = new DecimalFormat("###,##0.00", dfs);
        standardDecimalFormaters[3] = new DecimalFormat("###,##0.000", dfs);
        standardDecimalFormaters[4] = new DecimalFormat("###,##0.0000", dfs);
        standardDecimalFormaters[5] = new DecimalFormat("###,##0.00000", dfs);
        standardDecimalFormaters[6] = new DecimalFormat("###,##0.000000", dfs);

        // The % suffix makes DecimalFormat multiply by 100, so 0.1234 formats as "12.34%", using
        // the locale's decimal separator.
        percentDecimalFormater = new DecimalFormat("###0.00%", dfs);

        volumeDecimalFormater = new DecimalFormat("#,##0", dfs);

        // These take no locale argument, so they use the JVM default, which
        // setCurrentLocaleSettings sets just before it calls this method.
        dateFormatFull = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        dateFormatISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormatISOwoSeconds = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        dateFormatTime = new SimpleDateFormat("HH:mm:ss");
        shortDateFormatTime = new SimpleDateFormat("HH:mm");

        // The SHORT and MEDIUM styles come from the resolved app locale, so the order of fields
        // and the separators vary by language.
        dateFormatShort = DateFormat.getDateInstance(DateFormat.SHORT, GlobalSettings.getCurrentLocaleSettings(context));
        dateFormatLong = DateFormat.getDateInstance(DateFormat.MEDIUM, GlobalSettings.getCurrentLocaleSettings(context));

        // The trailing comma and space let formatToVeryLongDateString append the date directly.
        dayInWeekFormat = new SimpleDateFormat("EEEE, ");
    }

    /**
     * Parses with Float's own syntax, which expects '.' as the decimal point in every locale.
     * Malformed or empty text throws NumberFormatException to the caller.
     */
    public synchronized static String parseAndFormatNumber(String str, int decPlaces) {
        if (str.equals("-"))
            return str;

        Float value = new Float(str);
        return formatToStandardNumber(value, decPlaces);
    }

    /**
     * Double counterpart of parseAndFormatNumber, keeping more precision for large values. It has
     * the same "-" pass-through and the same NumberFormatException behaviour.
     */
    public synchronized static String parseAndFormatDoubleNumber(String str, int decPlaces) {
        if (str.equals("-"))
            return str;

        Double value = new Double(str);
        return formatToStandardDoubleNumber(value, decPlaces);
    }

    public synchronized static String parseAndFormatNumberAddPercent(String str, int decPlaces) {
        if (str.equals("-"))
            return str;

        if (str.equals(""))
            return str;

        // Formats with two decimals and then appends a literal percent sign without scaling, so
        // "3.456" becomes "3.46%" in an English locale.
        return parseAndFormatNumber(str, 2) + "%";
    }

    public synchronized static String parseAndFormatNumberToMillion(String str, Context context) {
        if (str.equals("-"))
            return str;

        if (str.equals(""))
            return str;

        // The parse is locale-aware, so unparseable text gives 0 and the result reads "0" plus the
        // suffix. No scaling is applied before formatting.
        Float value = parseStandardNumber(str, 0);

        return formatToStandardNumber(value, 0) + " " + context.getString(R.string.million_suffix);
    }

    public synchronized static String parseAndFormatDoubleNumberDevidedByMillion(String str, Context context) {
        if (str.equals("-"))
            return str;

        if (str.equals(""))
            return str;

        // A locale-aware parse; unparseable text becomes 0.
        Double value = parseStandardDoubleNumber(str, 0);

        // Example: "2500000" gives 2.5, which slot 0 rounds half-even to "2" before the suffix is
        // added.
        value = value/1000000;

        return formatToStandardDoubleNumber(value, 0) + " " + context.getString(R.string.million_suffix);
    }

    public synchronized static String parseAndFormatNumberDeletedByMillion(String str, Context context) {
        if (str.equals("-"))
            return str;

        if (str.equals(""))
            return str;

        Float value = parseStandardNumber(str, 0);
        // A float keeps about seven significant digits, so large inputs lose precision here.
        // "2500000" gives 2.5, which is shown with two decimals as "2.50".
        value = value / 1000000;

        return formatToStandardNumber(value, 2) + " " + context.getString(R.string.million_suffix);
    }

    /**
     * An index outside 0..6 throws ArrayIndexOutOfBoundsException. The catch logs it and returns
     * an empty string.
     */
    public synchronized static String formatToStandardNumber(float value, int decPlaces) {
        try {
            // This fallback applies when resetFormaters has not run. It is a default-locale
            // DecimalFormat with its own default pattern, not the fixed decimal count of this
            // slot.
            if (standardDecimalFormaters[decPlaces] == null)
                standardDecimalFormaters[decPlaces] = new DecimalFormat();
            return standardDecimalFormaters[decPlaces].format(value);
        } catch (Exception e) {
            TTLog.e("Exception", "com.sollaro.android.news.util.Formaters formatToStandardNumber  " + e.toString());
            return "";
        }
    }

    /**
     * Same slot lookup as formatToStandardNumber, but for doubles, so the output keeps precision
     * beyond a float.
     */
    public synchronized static String formatToStandardDoubleNumber(double value, int decPlaces) {
        try {
            if (standardDecimalFormaters[decPlaces] == null)
                standardDecimalFormaters[decPlaces] = new DecimalFormat();
            return standardDecimalFormaters[decPlaces].format(value);
        } catch (Exception e) {
            TTLog.e("Exception", "com.sollaro.android.news.util.Formaters formatToStandardDoubleNumber  " + e.toString());
            return "";
        }
    }

    /**
     * Parses locale-formatted text through the same formatter slot that formatting uses, so text
     * made by formatToStandardNumber reads back.
     */
    public synchronized static Float parseStandardNumber(String str, int decPlaces) {
        // The literal text "null" and the empty string both give 0 without parsing.
        if (str.equals("null"))
            return 0f;
        if (str.equals(""))
            return 0f;

        // Values above 6 are clamped to the last slot. A negative index is left as it is and
        // throws ArrayIndexOutOfBoundsException, which is not a ParseException and so reaches the
        // caller.
        if (decPlaces > (standardDecimalFormaters.length - 1))
            decPlaces = standardDecimalFormaters.length - 1;

        try
        {
            if (standardDecimalFormaters[decPlaces] == null)
                standardDecimalFormaters[decPlaces] = new DecimalFormat();
            // Zeichen für Dezimal-Trennzeichen holen.
            String szDecimalSignAsString = Character.toString(standardDecimalFormaters[decPlaces].getDecimalFormatSymbols().getDecimalSeparator());
            // With a comma decimal separator, text without any comma is taken to use '.' as its
            // decimal point. "1234.5" becomes "1234,5" and parses to 1234.5, while "1.234" becomes
            // "1,234" and parses to 1.234.
            if (szDecimalSignAsString.equals(","))
            {
                if (str.contains(","))
                {
                    // Alles ok, der String ist richtig formatiert. Nichts mehr zu tun.
                }
                else
                {
                    // Der String scheint falsch formatiert zu sein.
                    // gehen wir mal davon aus, dass hier alle und jede . gegen , ...
                    str = str.replace(".", ",");
                }
            }

            // DecimalFormat.parse reads the longest valid prefix, so trailing text is ignored. If
            // there is no valid prefix it raises ParseException, which becomes 0.
            return standardDecimalFormaters[decPlaces].parse(str).floatValue();
        } catch (ParseException e) {
            TTLog.e("Exception", "com.sollaro.android.news.util.Formaters parseStandardNumber  " + e.toString());
            return 0f;
        }
    }

    /**
     * Double variant of parseStandardNumber. It has no shortcuts for "null" or the empty string,
     * so such input reaches parse, fails, and yields 0 through the catch.
     */
    public synchronized static Double parseStandardDoubleNumber(String str, int decPlaces) {
        if (decPlaces > (standardDecimalFormaters.length - 1))
            decPlaces = standardDecimalFormaters.length - 1;
        try {
            if (standardDecimalFormaters[decPlaces] == null)
                standardDecimalFormaters[decPlaces] = new DecimalFormat();
            // Zeichen für Dezimal-Trennzeichen holen.
            String szDecimalSignAsString = Character.toString(standardDecimalFormaters[decPlaces].getDecimalFormatSymbols().getDecimalSeparator());
            if (szDecimalSignAsString.equals(","))
            {
                if (str.contains(","))
                {
                    // Alles ok, der String ist richtig formatiert. Nichts mehr zu tun.
                }
                else
                {
                    // Der String scheint falsch formatiert zu sein.
                    // gehen wir mal davon aus, dass hier alle und jede . gegen , ...
                    str = str.replace(".", ",");
                }
            }

            return standardDecimalFormaters[decPlaces].parse(str).doubleValue();
        } catch (ParseException e) {
            TTLog.e("Exception", "com.sollaro.android.news.util.Formaters parseStandardDoubleNumber  " + e.toString());
            return 0d;
        }
    }

    /**
     * Multiplies by 100, so 0.05f gives "5.00%". The fallback formatter uses default-locale
     * symbols.
     */
    public synchronized static String formatToPercent(float value) {
        if (percentDecimalFormater == null)
            percentDecimalFormater = new DecimalFormat("###0.00%");

        return percentDecimalFormater.format(value);
    }

    /**
     * Accepts plain digits only, with no grouping separators. Anything else, including null, is
     * logged and returns 0.
     */
    public synchronized static long parseVolume(String value) {
        try {
            return new Long(value);
        } catch (Exception e) {
            TTLog.e("Exception", "com.sollaro.android.news.util.Formaters parseVolume  " + e.toString());
            return 0;
        }
    }

    /**
     * After resetFormaters, 1234567 formats as "1,234,567" in English or "1.234.567" for RS. On an
     * exception the raw digits are returned.
     */
    public synchronized static String formatVolume(long value) {
        try {
            if (volumeDecimalFormater == null)
                volumeDecimalFormater = new DecimalFormat();

            return volumeDecimalFormater.format(value);
        } catch (Exception e) {
            TTLog.e("Exception", "com.sollaro.android.news.util.Formaters formatVolume  " + e.toString());
            return String.valueOf(value);
        }
    }

    /**
     * Parsing mutates the shared SimpleDateFormat's calendar, which is why these methods hold the
     * class lock. Failures propagate as ParseException.
     */
    public synchronized static Date parseFullDateTimeString(String str) throws ParseException {
        if (dateFormatFull == null)
            dateFormatFull = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        return dateFormatFull.parse(str);
    }

    public synchronized static Date parseISODateTimeString(String str) throws ParseException {
        if (dateFormatISO == null)
            dateFormatISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return dateFormatISO.parse(str);
    }

    public synchronized static Date parseISOwoSecondsDateTimeString(String str) throws ParseException {
        if (dateFormatISOwoSeconds == null)
            dateFormatISOwoSeconds = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        return dateFormatISOwoSeconds.parse(str);
    }

    /**
     * Builds a new Joda formatter on each call and parses in the default time zone. Malformed text
     * raises Joda's IllegalArgumentException rather than the declared ParseException.
     */
    public synchronized static DateTime parseNotificationsDateTimeString(String str) throws ParseException {
        org.joda.time.format.DateTimeFormatter pngFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        return pngFormatter.parseDateTime(str);
    }

    /**
     * A null date yields a single space rather than null or an exception.
     */
    public  synchronized static String formatToISODateTimeString(Date date) throws  ParseException {
        if(date == null)
            return " ";
        if(dateFormatISO == null)
            dateFormatISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return dateFormatISO.format(date);
    }

    /**
     * Uses its own formatter on each call, so it needs no lock. It puts a space instead of 'T'
     * between date and time.
     */
    public static String getCurrentDateTimeString() throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public  synchronized  static String formatToTimeString(Date date) {
        if(date == null)
            return " ";
        if(dateFormatTime == null)
            dateFormatTime = new SimpleDateFormat("HH:mm:ss");
        return dateFormatTime.format(date);
    }

    public  synchronized static String formatToShortTimeString(Date date) {
        if(date == null)
            return " ";
        if(shortDateFormatTime == null)
            shortDateFormatTime = new SimpleDateFormat("HH:mm");
         return shortDateFormatTime.format(date);
    }

    /**
     * The fallback uses the JVM default locale, which setCurrentLocaleSettings keeps equal to the
     * app locale.
     */
    public  synchronized static String formatToShortDateString(Date date) {
        if(date == null)
            return " ";
        if(dateFormatShort == null)
            dateFormatShort = DateFormat.getDateInstance(DateFormat.SHORT);
        return dateFormatShort.format(date);
    }

    public synchronized static String formatToLongDateString(Date date) {

        if(date == null)
            return " ";
        if(dateFormatLong == null) {
            dateFormatLong = DateFormat.getDateInstance(DateFormat.MEDIUM);

        }
        return dateFormatLong.format(date);
    }


    /**
     * Weekday name plus the medium date of formatToLongDateString, which creates its format on
     * first use if resetFormaters has not set it.
     */
    public synchronized static String formatToVeryLongDateString(Date date) {

        if(date == null)
            return " ";

        if(dayInWeekFormat == null) {
            dayInWeekFormat =  new SimpleDateFormat("EEEE, ");
        }
        // formatToLongDateString is synchronized on the same class lock, and calling it from here
        // is allowed because Java monitors are reentrant.
        return dayInWeekFormat.format(date) + formatToLongDateString(date);
    }



}
