/*
 * Wraps a DecimalFormat, which is not thread-safe, so that one instance can be shared by several
 * threads, with each call locking the wrapper.
 */
package com.sollaro.android.charting.chartengine.data;

import java.text.DecimalFormat;

public class SynchronizedDecimalFormat {
    private DecimalFormat formater;

    public SynchronizedDecimalFormat(String pattern) {
        formater = new DecimalFormat(pattern);
    }

    public synchronized String format(double number) {
        return formater.format(number);
    }
}
