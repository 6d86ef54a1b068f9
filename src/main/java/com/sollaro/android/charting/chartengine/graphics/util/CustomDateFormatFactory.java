package com.sollaro.android.charting.chartengine.graphics.util;

import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Makes SimpleDateFormat object based on the date format String, the chart's locale and whether the month and weekday labels should be shortened.
 */
public class CustomDateFormatFactory {
	/**
	 * formatString, locale and attr must be non-null. When "removeformatdots" is set it takes
	 * precedence over shortenStrings; the two are never both applied.
	 */
	public static SimpleDateFormat getDateFormat(String formatString, Locale locale, boolean shortenStrings, Attributes attr) {
		// Every '#' becomes '' (an escaped single quote in SimpleDateFormat), not only the leading
		// one. For example "#yy" prints the two-digit year after an apostrophe.
		if (formatString.startsWith("#"))
			formatString = formatString.replaceAll("#", "''");
		DateFormatSymbols symbols = new DateFormatSymbols(locale);
		
		// This runs before either branch, so lowercase am/pm strings survive dot removal and
		// shortening.
		if(attr.getBoolean("lowercaseAmPmStrings", false)){
			String[] ampm = {"am", "pm"};
			symbols.setAmPmStrings(ampm);
		}
		
		// This runs before dot removal or shortening, so those steps then act on the replacement
		// names.
		if (locale.getLanguage().equalsIgnoreCase("sr") && locale.getCountry().equalsIgnoreCase("sl") )
		{
			putLatinicLabels(symbols);
		}
		
		if (attr.getBoolean("removeformatdots", false)){	
			String[] shortenedMonthNames =removeDots(symbols.getMonths());							
			symbols.setMonths(shortenedMonthNames);
			shortenedMonthNames =removeDots(symbols.getShortMonths());
			symbols.setShortMonths(shortenedMonthNames);
			String[] shortenedWeekdayNames = removeDots(symbols.getWeekdays());	
			symbols.setWeekdays(shortenedWeekdayNames);
			shortenedWeekdayNames = removeDots(symbols.getShortWeekdays());
			symbols.setShortWeekdays(shortenedWeekdayNames);
			SimpleDateFormat format = new SimpleDateFormat(formatString, symbols);
			return format;
		}
//reduce the month and weekday names to their first letter
		else if (shortenStrings) {

			// Each shortened array is set back on symbols before the formatter is built from them.
			String[] shortenedMonthNames =shortenStrings(symbols.getMonths());							
			symbols.setMonths(shortenedMonthNames);
			shortenedMonthNames =shortenStrings(symbols.getShortMonths());
			symbols.setShortMonths(shortenedMonthNames);
			String[] shortenedWeekdayNames = shortenStrings(symbols.getWeekdays());	
			symbols.setWeekdays(shortenedWeekdayNames);
			shortenedWeekdayNames = shortenStrings(symbols.getShortWeekdays());
			symbols.setShortWeekdays(shortenedWeekdayNames);
			SimpleDateFormat format = new SimpleDateFormat(formatString, symbols);
			return format;
		}
		
		
		SimpleDateFormat format = new SimpleDateFormat(formatString, symbols);
		return format;
	}
	
	/**
	 * Sets month and weekday names in Latin alphabet.
	 */
	private static void putLatinicLabels(DateFormatSymbols symbols)
	{
		// Index 0 is January, matching Calendar.JANUARY.
		String[] Months = new String[12];
		Months[0]="januar";
		Months[1]="februar";
		Months[2]="mart";
		Months[3]="april";
		Months[4]="maj";
		Months[5]="jun";
		Months[6]="jul";
		Months[7]="avgust";
		Months[8]="septembar";
		Months[9]="oktobar";
		Months[10]="novembar";
		Months[11]="decembar";
		
		symbols.setMonths(Months);
		
		String[] shortMonths = new String[12];
		
		shortMonths[0]="jan";
		shortMonths[1]="feb";
		shortMonths[2]="mar";
		shortMonths[3]="apr";
		shortMonths[4]="maj";
		shortMonths[5]="jun";
		shortMonths[6]="jul";
		shortMonths[7]="avg";
		shortMonths[8]="sep";
		shortMonths[9]="okt";
		shortMonths[10]="nov";
		shortMonths[11]="dec";
		
		symbols.setShortMonths(shortMonths);
		
		
		// Weekdays count from Calendar.SUNDAY (1), as DateFormatSymbols keeps them; index 0 is empty.
		String[] weekdays = new String[8];
		weekdays[0]="";
		weekdays[1]="nedelja";
		weekdays[2]="ponedeljak";
		weekdays[3]="utorak";
		weekdays[4]="sreda";
		weekdays[5]="\u010detvrtak";
		weekdays[6]="petak";
		weekdays[7]="subota";
		
		symbols.setWeekdays(weekdays);
		
		
		String[] shortWeekdays = new String[8];
		
		shortWeekdays[0]="";
		shortWeekdays[1]="ned";
		shortWeekdays[2]="pon";
		shortWeekdays[3]="uto";
		shortWeekdays[4]="sre";
		shortWeekdays[5]="\u010det";
		shortWeekdays[6]="pet";
		shortWeekdays[7]="sub";
		
		
		symbols.setShortWeekdays(shortWeekdays);
		
	}
	
	/**
	 * Replaces the words in the labels array with their first characters.
	 *
	 * @param labels array of month or weekday names
	 * @return returns array of the first letters of month or weekday names
	 */
	private static String[] shortenStrings(String[] labels) {
		// Changes the passed array in place and returns the same array. Entries of length 0 or 1
		// are left alone, because substring(0, 1) would throw on an empty entry.
		for (int i = 0; i < labels.length; ++i) {
			if (labels[i].length() > 1) {
				labels[i] = labels[i].substring(0, 1);
			}
		}
		return labels;
	}

	/**
	 * Removes the dots from the the labels array.
	 *
	 * @param labels array of month or weekday names
	 * @return returns array of the names without dots
	 */
	private static String[] removeDots(String[] labels) {
		for (int i = 0; i < labels.length; i++) {
			// replaceAll takes a regex, so the dot is escaped; an unescaped "." would erase every
			// character.
			labels[i]=labels[i].replaceAll("\\.", "");		
		}
		return labels;
	}

	/**
	 * Returns array of date formatters for the first, middle and last label.
	 *
	 * The first label is in the format d.M.yy, which stands for 26.4.06.
	 *
	 * If the middle label is in the same year as the first label, then this label's format will be d.M. (26.4.)
	 * If the middle label is in another year as the first label, then this label's format will be d.M.yy, (26.4.06)
	 *
	 * The last label has the same structure as the middle label, but will be compared to the middle label
	 * (If the last date is in the same year as the middle date, the format will be d.M., ..).
	 */
	public static SimpleDateFormat[] getFormatersForFirstMiddleAndLastLabel(Attributes attr, Locale locale, Date[] labelDates) {
		// labelDates needs at least three entries. Years are read from calendars in the default
		// time zone. The numeric patterns use none of the locale's names.
		SimpleDateFormat format[] = new SimpleDateFormat[3];
		DateFormatSymbols symbols = new DateFormatSymbols(locale);
		format[0]= new SimpleDateFormat("d.M.yy", symbols);

		GregorianCalendar firstDate = new GregorianCalendar();
		firstDate.setTime(labelDates[0]);
		GregorianCalendar secondDate = new GregorianCalendar();
		secondDate.setTime(labelDates[1]);
		GregorianCalendar thirdDate = new GregorianCalendar();
		thirdDate.setTime(labelDates[2]);
		if (firstDate.get(Calendar.YEAR)==secondDate.get(Calendar.YEAR)){
			format[1]=new SimpleDateFormat("d.M.", symbols);
		} else {
			format[1]=new SimpleDateFormat("d.M.yy", symbols);
		}

		// The last label is compared with the middle one, not with the first.
		if (secondDate.get(Calendar.YEAR)==thirdDate.get(Calendar.YEAR)){
			format[2]=new SimpleDateFormat("d.M.", symbols);
		} else {
			format[2]=new SimpleDateFormat("d.M.yy", symbols);
		}
		return format;
	}

	/**
	 * Returns an array of date formatters for the first and the last label. If the first and last label are in the same year, then the last
	 * label will not have the year in its format.
	 */
	public static SimpleDateFormat[] getFormatersForFirstAndLastLabel(Attributes attr, Locale locale, Date[] labelDates) {
		// labelDates needs at least two entries; only the first two are used.
		SimpleDateFormat format[] = new SimpleDateFormat[2];
		DateFormatSymbols symbols = new DateFormatSymbols(locale);
		format[0]= new SimpleDateFormat("d.M.yy", symbols);

		GregorianCalendar firstDate = new GregorianCalendar();
		firstDate.setTime(labelDates[0]);

		GregorianCalendar secondDate = new GregorianCalendar();
		secondDate.setTime(labelDates[1]);

		if (firstDate.get(Calendar.YEAR)==secondDate.get(Calendar.YEAR)){
			format[1]=new SimpleDateFormat("d.M.", symbols);
		} else {
			format[1]=new SimpleDateFormat("d.M.yy", symbols);
		}

		return format;
	}
}
