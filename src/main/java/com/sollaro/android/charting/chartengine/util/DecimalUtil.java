package com.sollaro.android.charting.chartengine.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class DecimalUtil {

	public DecimalUtil() {
	}


	/**
	 * With twelve '#' digits, at most 12 decimals are counted and trailing zeros are dropped. For
	 * example, 1.2500 formats as "1.25" and gives 2, and 3.0 formats as "3" and gives 0.
	 */
	public static int getNumberOfDecimalPlaces(double aValue) {
		return getNumberOfDecimalPlaces(aValue, "0.############");
	}

	public static int getNumberOfDecimalPlaces(double aValue, String pattern) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		// The separator is forced to '.', so the indexOf(".") below works in locales that use a
		// comma.
		symbols.setDecimalSeparator('.');
		DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);
		String valueString = decimalFormat.format(aValue);
		String fractionalPart = (valueString.indexOf(".") != -1) ? valueString.substring(valueString.indexOf(".") + 1)
				: "";
		return fractionalPart.length();
	}


	/**
	 * Builds a pattern like "0.00" with the given number of zeros after the decimal point.
	 * @param numberOfDecimalPlaces
	 * @return
	 */
	public static String getFormatString(int numberOfDecimalPlaces) {
		StringBuffer buf = new StringBuffer(10);

		buf.append("0");
		boolean pointAdded = false;
		for (int i=0; i < numberOfDecimalPlaces; i++) {
			if (!pointAdded) {
				buf.append(".");
				pointAdded = true;
			}
			buf.append("0");
		}

		return buf.toString();
	}

	/**
	 * Removes hanging minus from zero.
	 * E.g. converts "-0.000000" to "0.000000".
	 * If string is set to represent numbers with infinite precision (e.g. use 0.############)
	 * then converting the number to string can give a string like "-0.000000000000". We want
	 * the number to be number "0" unless there are non-zero digits in the string.
	 * @param numberString String that represents the number.
	 * @return Adjusted string that represents the number.
	 */
	public static String removeLeadingMinusFromZero(String numberString) {

		// Assumes it is not null...
		if (!numberString.startsWith("-")) {
			// No leading minus, no converting.
			return numberString;
		}

		// remove the negative sign if there are zeroes left.

		// TODO Replace with regular expression...
		if (numberString.indexOf("1") != -1) {
			// Any non-zero digit keeps the sign, so "-0.010" is unchanged and "-0.000" becomes
			// "0.000".
			return numberString;
		} else if (numberString.indexOf("2") != -1) {
			return numberString;
		} else if (numberString.indexOf("3") != -1) {
			return numberString;
		} else if (numberString.indexOf("4") != -1) {
			return numberString;
		} else if (numberString.indexOf("5") != -1) {
			return numberString;
		} else if (numberString.indexOf("6") != -1) {
			return numberString;
		} else if (numberString.indexOf("7") != -1) {
			return numberString;
		} else if (numberString.indexOf("8") != -1) {
			return numberString;
		} else if (numberString.indexOf("9") != -1) {
			return numberString;
		} else {
			// ok, a string that is just zero padded or/and negative...
			return numberString.substring(1);
		}
	}


}
