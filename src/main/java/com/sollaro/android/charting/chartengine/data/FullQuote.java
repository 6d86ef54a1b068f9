/*
 * Parses a semicolon-separated quote line into thirteen string fields and serves them back by a
 * one-letter format code or by a field name. The constructor is the only place the fields are set.
 * It also keeps the raw line and the creation time, so callers can re-read the input and check
 * freshness with hasExpired against Quote.LIFE_TIME. toString(char) maps a code onto a field name,
 * delegates to toString(String), then replaces the undefined marker with N/A.
 */
package com.sollaro.android.charting.chartengine.data;

import java.util.StringTokenizer;

public class FullQuote implements Quote {

	/**
	 * Wall-clock milliseconds at construction; hasExpired adds LIFE_TIME (10000 ms), so a quote
	 * counts as stale ten seconds after parsing.
	 */
	private final long CREATION_TIME;

	private String symbol;

	private String open;

	private String high;

	private String low;

	private String historicClose;

	private String bid;

	private String ask;

	private String tradeVolume;

	private String change;

	private String changePercent;

	private String time;

	private String date;

	private String last;

	private static final String OPEN_STRING = "open";

	private static final String HIGH_STRING = "high";

	private static final String LOW_STRING = "low";

	private static final String PREVIOUS_CLOSE_STRING = "prevclose";

	private static final String BID_STRING = "bid";

	private static final String ASK_STRING = "ask";

	private static final String TRADE_VOLUME_STRING = "tradevolume";

	private static final String CHANGE_STRING = "change";

	private static final String CHANGE_PERCENT_STRING = "changepercent";

	private static final String TIME_STRING = "time";

	private static final String DATE_STRING = "date";

	private static final String LAST_STRING = "last";

	private String _quoteString;

	public FullQuote(String quoteString) throws InvalidQuoteFormatException {

		_quoteString = quoteString;

		CREATION_TIME = System.currentTimeMillis();

		// StringTokenizer skips empty tokens, so an empty field as in "A;;B" shifts every later
		// field one place to the left.
		StringTokenizer st = new StringTokenizer(quoteString, ";");

		// Token order is symbol, open, high, low, previous close, last, bid, ask, volume, change,
		// change percent, date, time. Fewer than thirteen tokens makes nextToken throw, and extra
		// tokens are ignored.
		try {
			symbol = st.nextToken();
			open = st.nextToken();
			high = st.nextToken();
			low = st.nextToken();
			historicClose = st.nextToken();
			last = st.nextToken();
			bid = st.nextToken();
			ask = st.nextToken();
			tradeVolume = st.nextToken();
			change = st.nextToken();
			changePercent = st.nextToken();
			date = st.nextToken();
			time = st.nextToken();
		} catch (Exception e) {
			// Any tokenizer failure reaches callers only as the checked format exception, and no
			// half-filled object is returned.
			throw new InvalidQuoteFormatException(e.toString());
		}

	}

	public String getQuoteString() {
		return _quoteString;
	}

	public boolean hasExpired() {
		return CREATION_TIME + LIFE_TIME < System.currentTimeMillis();
	}

	public void calculateValues(double arrowX, int rightIndent) { 			// no calculation for full quotes needed
	}

	public String getName() {
		return symbol;
	}

	/**
	 * Codes are case-insensitive: 'l' gives last, 'w' low, 'c' previous close, 'e' change and '%'
	 * change percent. An unknown code keeps N/A, and the symbol has no code.
	 */
	public String toString(char formatSymbol) {
		String value = NOT_AVAILABLE_STRING;

		formatSymbol = Character.toLowerCase(formatSymbol);
		switch (formatSymbol) {
		case 'o':
			value = toString(OPEN_STRING);
			break;
		case 'h':
			value = toString(HIGH_STRING);
			break;
		case 'l':
			value = toString(LAST_STRING);
			break;
		case 'a':
			value = toString(ASK_STRING);
			break;
		case 'b':
			value = toString(BID_STRING);
			break;
		case 'v':
			value = toString(TRADE_VOLUME_STRING);
			break;
		case 'e':
			value = toString(CHANGE_STRING);
			break;
		case '%':
			value = toString(CHANGE_PERCENT_STRING);
			break;
		case 'w':
			value = toString(LOW_STRING);
			break;
		case 't':
			value = toString(TIME_STRING);
			break;
		case 'd':
			value = toString(DATE_STRING);
			break;
		case 'c':
			value = toString(PREVIOUS_CLOSE_STRING);
			break;
		}

		// Only this path turns UNDEFINED_VALUE into N/A; toString(String) returns the raw field.
		if (value.equals(UNDEFINED_VALUE)) {
			return NOT_AVAILABLE_STRING;
		}

		return value;

	}

	/**
	 * Names match case-insensitively, so "PrevClose" returns the historic close; any unmatched
	 * name returns N/A.
	 */
	public String toString(String quoteElement) {
		if (quoteElement.equalsIgnoreCase(OPEN_STRING)) {
			return open;
		}
		if (quoteElement.equalsIgnoreCase(HIGH_STRING)) {
			return high;
		}
		if (quoteElement.equalsIgnoreCase(LOW_STRING)) {
			return low;
		}
		if (quoteElement.equalsIgnoreCase(PREVIOUS_CLOSE_STRING)) {
			return historicClose;
		}
		if (quoteElement.equalsIgnoreCase(BID_STRING)) {
			return bid;
		}
		if (quoteElement.equalsIgnoreCase(ASK_STRING)) {
			return ask;
		}
		if (quoteElement.equalsIgnoreCase(TRADE_VOLUME_STRING)) {
			return tradeVolume;
		}
		if (quoteElement.equalsIgnoreCase(CHANGE_STRING)) {
			return change;
		}
		if (quoteElement.equalsIgnoreCase(CHANGE_PERCENT_STRING)) {
			return changePercent;
		}
		if (quoteElement.equalsIgnoreCase(TIME_STRING)) {
			return time;
		}
		if (quoteElement.equalsIgnoreCase(DATE_STRING)) {
			return date;
		}

		if (quoteElement.equalsIgnoreCase(LAST_STRING)) {
			return last;
		}
		return NOT_AVAILABLE_STRING;
	}
	
	/**
	 * Only a leading minus counts as negative, so "0.00" and "+1.2" are positive. change is
	 * non-null once the constructor has succeeded.
	 */
	public boolean isPositivePerformance() {
		String changeStr = change.trim();
		return !changeStr.startsWith("-");
	}
	
	

}
