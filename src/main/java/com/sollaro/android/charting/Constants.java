/*
 * Names of chart styles and scale types as plain strings. The fields are static but not final, so
 * an assignment anywhere changes them for all readers.
 */
package com.sollaro.android.charting;

public class Constants {
   public static String CHART_STYLE_LINE = "line";
   public static String CHART_STYLE_MOUNTAIN = "mountain";
   public static String CHART_STYLE_CANDLE = "candle";
   public static String CHART_STYLE_OHLC_BAR = "bar";
   public static String SCALE_TYPE_LINEAR = "linear";
   public static String SCALE_TYPE_LOG = "log";
   public static String SCALE_TYPE_RELATIVE = "relative";
}
