/*
 * Maps chart date-range codes such as "1d" or "5y" to the bar compression choices offered for that
 * range. Each range has two parallel arrays: internal compression names, and display keys at the
 * same positions. For the codes 1d through 10y, the index of an item picked from
 * getCompressionItems' translated list therefore selects the matching internal name in
 * getCompressionItemForDateRange. Display keys become localized text by prefixing "tt_" and
 * looking up an Android string resource, with the key itself as the fallback.
 */
package com.sollaro.android.charting.chartengine.util;

import android.content.Context;

import com.sollaro.android.charting.interactivelandscapechart.InteractiveChartingLayout;

public class ChartingUtil {

	/**
	 * Internal names for the 1d range. Its DISPLAY_STRINGS twin must keep the same length and
	 * order, because both are read with one shared index.
	 */
	public static String[] ONE_DAY_COMPRESSION = {"Intraday1",   "Intraday5",
													"Intraday10", "Intraday15", "Intraday30", "Intraday60"};
	public static String[] ONE_DAY_COMPRESSION_DISPLAY_STRINGS = {"period_intraday1",   "period_intraday5",
													"period_intraday10", "period_intraday15", "period_intraday30", "period_intraday60"};
	public static String[] ONE_WEEK_COMPRESSION = {"Intraday5",  "Intraday10",
													"Intraday15", "Intraday30",   "Intraday60",   "Daily"};
	public static String[] ONE_WEEK_COMPRESSION_DISPLAY_STRINGS = {"period_intraday5",  "period_intraday10",
													"period_intraday15", "period_intraday30",   "period_intraday60",   "period_daily"};

	public static String[] ONE_MONTH_COMPRESSION = {"Intraday 60",  "Daily"};
	public static String[] ONE_MONTH_COMPRESSION_DISPLAY_STRINGS = {"period_intraday60",  "period_daily"};

	public static String[] THREE_MONTH_COMPRESSION = {"Intraday 60", "Daily",  "Weekly"};
	public static String[] THREE_MONTH_COMPRESSION_DISPLAY_STRINGS = {"period_intraday60", "period_daily",  "period_weekly"};

	public static String[] SIX_MONTH_COMPRESSION = {
												  "Daily",  "Weekly"};
	public static String[] SIX_MONTH_COMPRESSION_DISPLAY_STRINGS = {
												  "period_daily",  "period_weekly"};

	public static String[] ONE_YEAR_COMPRESSION = {
												  "Daily", "Weekly", "Monthly"};
	public static String[] ONE_YEAR_COMPRESSION_DISPLAY_STRINGS = {
												  "period_daily", "period_weekly", "period_monthly"};

	public static String[] THREE_YEAR_COMPRESSION = {
												  "Daily", "Weekly", "Monthly"};
	public static String[] THREE_YEAR_COMPRESSION_DISPLAY_STRINGS = {
												  "period_daily", "period_weekly", "period_monthly"};

	public static String[] FIVE_YEAR_COMPRESSION = {
												  "Daily", "Weekly", "Monthly"};
	public static String[] FIVE_YEAR_COMPRESSION_DISPLAY_STRINGS = {
												  "period_daily", "period_weekly", "period_monthly"};

	public static String[] TEN_YEAR_COMPRESSION = {
												  "Daily",	"Weekly",    "Monthly",  "Yearly"};
	public static String[] TEN_YEAR_COMPRESSION_DISPLAY_STRINGS = {
												  "period_daily",	"period_weekly",    "period_monthly",  "period_yearly"};

	public ChartingUtil() {
	}


	/**
	 * Codes match case-insensitively, so "5Y" works like "5y". "ytd" reuses the one-year list, and
	 * any unrecognized code gets the ten-year list. A null dateRange throws NullPointerException.
	 */
	public static String[] getCompressionItems(String dateRange) {
		if (dateRange.equalsIgnoreCase("1d")) {
			return translate(ONE_DAY_COMPRESSION_DISPLAY_STRINGS);
		} else if (dateRange.equalsIgnoreCase("1w")) {
			return translate(ONE_WEEK_COMPRESSION_DISPLAY_STRINGS);
		} else if (dateRange.equalsIgnoreCase("1m")) {
			return translate(ONE_MONTH_COMPRESSION_DISPLAY_STRINGS);
		} else if (dateRange.equalsIgnoreCase("3m")) {
			return translate(THREE_MONTH_COMPRESSION_DISPLAY_STRINGS);
		} else if (dateRange.equalsIgnoreCase("6m")) {
			return translate(SIX_MONTH_COMPRESSION_DISPLAY_STRINGS);
		} else if (dateRange.equalsIgnoreCase("ytd")) {
			return translate(ONE_YEAR_COMPRESSION_DISPLAY_STRINGS);
		} else if (dateRange.equalsIgnoreCase("1y")) {
			return translate(ONE_YEAR_COMPRESSION_DISPLAY_STRINGS);
		} else if (dateRange.equalsIgnoreCase("3y")) {
			return translate(THREE_YEAR_COMPRESSION_DISPLAY_STRINGS);
		} else if (dateRange.equalsIgnoreCase("5y")) {
			return translate(FIVE_YEAR_COMPRESSION_DISPLAY_STRINGS);
		} else if (dateRange.equalsIgnoreCase("10y")) {
			return translate(TEN_YEAR_COMPRESSION_DISPLAY_STRINGS);
		}
		return translate(TEN_YEAR_COMPRESSION_DISPLAY_STRINGS);
	}

	/**
	 * index must lie inside the chosen array. For example, index 2 with "1m" throws
	 * ArrayIndexOutOfBoundsException because that list has two entries. Any code not listed here,
	 * "ytd" among them, takes the ten-year list.
	 */
	public static String getCompressionItemForDateRange(int index, String dateRange) {
		if (dateRange.equalsIgnoreCase("1d")) {
			return ONE_DAY_COMPRESSION[index];
		} else if (dateRange.equalsIgnoreCase("1w")) {
			return ONE_WEEK_COMPRESSION[index];
		} else if (dateRange.equalsIgnoreCase("1m")) {
			return ONE_MONTH_COMPRESSION[index];
		} else if (dateRange.equalsIgnoreCase("3m")) {
			return THREE_MONTH_COMPRESSION[index];
		} else if (dateRange.equalsIgnoreCase("6m")) {
			return SIX_MONTH_COMPRESSION[index];
		} else if (dateRange.equalsIgnoreCase("1y")) {
			return ONE_YEAR_COMPRESSION[index];
		} else if (dateRange.equalsIgnoreCase("3y")) {
			return THREE_YEAR_COMPRESSION[index];
		} else if (dateRange.equalsIgnoreCase("5y")) {
			return FIVE_YEAR_COMPRESSION[index];
		} else {
			return TEN_YEAR_COMPRESSION[index];
		}
	}



	/**
	 * Translate e.g. index to "tt_index".
	 * @param aString
	 */
	public static String getStringResourceByName(String aString) {
		// The prefix is added only when missing, so a key already starting with "tt_" is not
		// doubled.
		if (!aString.startsWith("tt_")) {
			aString = "tt_" + aString;
	}

		try {
			// The lookup uses the lowercased name and the static chartingLayoutContext. If that
			// context is null, or getIdentifier returns 0 for an unknown name and getString(0)
			// throws, the catch below turns it into the fallback.
			int resId = InteractiveChartingLayout.chartingLayoutContext.getResources().getIdentifier(aString.toLowerCase(), "string", InteractiveChartingLayout.chartingLayoutContext.getPackageName());
			String translatedString = InteractiveChartingLayout.chartingLayoutContext.getString(resId);
			return translatedString;
		} catch (Exception e) {
		}
		// The fallback is the prefixed key in its original case; for example, an unresolved
		// "period_daily" comes back as "tt_period_daily".
		return aString;
	 }

	/**
	 * Translate e.g. index to "tt_index".
	 * @param aString
	 */
	public static String getStringResourceByName(String aString, Context context) {
		// Unlike the one-argument overload, this one prefixes unconditionally, so "tt_x" is looked
		// up as "tt_tt_x".
		aString = "tt_" + aString;

		try {
			int resId = context.getResources().getIdentifier(aString.toLowerCase(), "string", context.getPackageName());
			String translatedString = context.getString(resId);
			return translatedString;
		} catch (Exception e) {
		}
		return aString;
	 }


	/**
	 * The output keeps the input order one to one, and an empty array yields an empty array.
	 */
	public static String[] translate(String[] keys) {
		String[] stringsToReturn = new String[keys.length];
		for (int i=0; i < keys.length; i++) {
			stringsToReturn[i] = getStringResourceByName(keys[i]);
		}
		return stringsToReturn;
	}


}
