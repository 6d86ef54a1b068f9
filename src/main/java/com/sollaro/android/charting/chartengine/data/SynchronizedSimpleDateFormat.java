/*
 * Wraps a SimpleDateFormat, which is not thread-safe, and synchronizes parsing and formatting on
 * the wrapper so several threads can share one pattern instance.
 */
package com.sollaro.android.charting.chartengine.data;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SynchronizedSimpleDateFormat {
    private SimpleDateFormat formater;

    public SynchronizedSimpleDateFormat(String pattern) {
        formater = new SimpleDateFormat(pattern);
    }

    public synchronized Date parse(String str) throws ParseException {
        return formater.parse(str);
    }

    /**
     * This form returns null on failure instead of throwing, and advances the given position past
     * the text it parsed.
     */
    public synchronized Date parse(String str, ParsePosition pp) {
        return formater.parse(str, pp);
    }

    public synchronized String format(Date date) {
        return formater.format(date);
    }
}
