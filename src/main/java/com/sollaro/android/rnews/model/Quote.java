/*
 * Holds one instrument's quote and fundamentals for display. Setters parse incoming strings into
 * floats, dates or formatted text, while getters turn stored values back into display strings,
 * returning "-" where a value is missing or formatting fails. setLast triggers
 * calculatePerformance, which derives period returns from the last price and the historic
 * reference prices, so setChangePercent and the historic setters must run before setLast. Period
 * data is selected by tab keys from "1d" to "10y". The Parcelable support writes fields in a fixed
 * order and reads them back in that same order.
 */
package com.sollaro.android.rnews.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.util.Formaters;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.Util;

import java.util.Calendar;
import java.util.Date;

public class Quote implements Parcelable {
	/**
	 * Lets getChangePercent tell a missing percent, shown as "-", from an explicit zero; only
	 * setChangePercent and the parcel constructor change it.
	 */
	private boolean changePercentExists = false;
	/**
	 * Percent change kept as a whole-number percent, e.g. 1.5 for one and a half percent;
	 * getChangePercent and calculatePerformance divide it by 100.
	 */
	public float changePercentFloat = 0.0f;
	public float changeFloat = 0.0f;
	private float lastFloat = 0.0f;
	private float volumeFloat = 0.0f;
	private Date dateTime;
	private Date bidDateTime;
	private Date askDateTime;

	/**
	 * Bid and ask start as "-", while high, low and open start empty; getHigh and getLow return
	 * high and low directly for the "1d" tab.
	 */
	public String bid = "-";
	public String ask = "-";
	public String high = "";
	public String low = "";
	public String open = "";
	private String operatingResult = "";
	private String ebitda = "";
	private String netIncome = "";
	private String dividendYieldTTM = "";
	private String peRatioTTM = "";
	private String pbRatioMRQ = "";
	private String netMarginTTM = "";
	private String totalTurnover = "";
	private String sales = "";
	private String sharpeRatio1Y = "";

    private String sharpeRatio5Y = "";

    private String sharpeRatio10Y = "";
	public String historicClose = "";
	public String openInterest = "";
	public String settlementPrice = "";
	public String settlementDate = "";

	/**
	 * Fraction digits used by getLast, getChange and the Sharpe ratio setters; those setters read
	 * it when called, so it must be set before them.
	 */
	public int decimals = 2;
	public int decimalsVolume = 0;

	public String marketPhase = "";
	public String delay = "";

	/**
	 * Set by a successful parse in setDateTime or setDateTimeFromPush and cleared by a failed one;
	 * getTime and getAskTime return "-" while it is false.
	 */
	boolean dateTimeIsSet = false;

	/**
	 * Read by getPerformanceExists; calculatePerformance only ever sets these to true, and outside
	 * the parcel constructor nothing sets them back to false.
	 */
	private boolean hasPerformance1D = false;
	private boolean hasPerformance1W = false;
	private boolean hasPerformance1M = false;
	private boolean hasPerformance3M = false;
	private boolean hasPerformance6M = false;
	private boolean hasPerformanceYTD = false;
	private boolean hasPerformance1Y = false;
	private boolean hasPerformance3Y = false;
	private boolean hasPerformance5Y = false;
	private boolean hasPerformance10Y = false;

	/**
	 * Period returns kept as fractions, not percents: 0.25 means a 25% gain. They are filled by
	 * calculatePerformance and read through getPerformance.
	 */
	private float performance1D, performance1W, performance1M, performance3M, performance6M, performanceYTD,
			performance1Y, performance3Y, performance5Y, performance10Y = 0.0f;
	/**
	 * Reference prices per period; 0 means none was supplied, and calculatePerformance then
	 * reports 0 for that period.
	 */
	private float historic1W, historic1M, historic3M, historic6M, historicYTD, historic1Y, historic3Y, historic5Y,
			historic10Y = 0.0f;
	/**
	 * Period highs and lows are kept as ready-made text; they start out null, unlike the daily
	 * high and low, which start empty.
	 */
	public String high1W, high1M, high3M, high6M, highYTD, high1Y, high3Y, high5Y, high10Y;
	public String low1W, low1M, low3M, low6M, lowYTD, low1Y, low3Y, low5Y, low10Y;

	/**
	 * Every field keeps its declared default until the setters run.
	 */
	public Quote() {
	}

	// ---------------------------------------------------
	// GET
	// ---------------------------------------------------

	public boolean isChangeNegative() {
		return changePercentFloat < 0;
	}

	public boolean isChangePositive() {
		return changePercentFloat > 0;
	}

	// ---------------------------------------------------
	// SET
	// ---------------------------------------------------

	public void setChangePercent(String newChangePct) {
		// An empty string means no value. A null argument throws here, because equals is called
		// before the try.
		if (newChangePct.equals("")) {
			changePercentFloat = 0.0f;
			changePercentExists = false;
		} else {
			try {
				changePercentFloat = Float.valueOf(newChangePct.trim());
				changePercentExists = true;
			} catch (Exception ex) {
				TTLog.e("Exception", getClass().getName() + " setChangePercent " + ex.toString());
				// A parse failure zeroes the value but leaves changePercentExists as it was.
				changePercentFloat = 0.0f;
			}
		}
	}

	public String getChangePercent() {
		return getChangePercent(false);
	}

	public String getChangePercent(boolean includeZeroValue) {
		// Only the no-argument form hides a missing value; passing true formats the stored float
		// even when it is still the default 0.
		if (!includeZeroValue && !changePercentExists) {
			return "-";
		}

		String plus = "";
		if (changePercentFloat > 0) {
			plus = "+";
		}
		// The percent is divided by 100 because formatToPercent is given a fraction: 1.5 becomes
		// 0.015.
		String value = Formaters.formatToPercent(changePercentFloat / 100);

		// When Util.isZero judges the formatted text to be zero, the plus sign is left off, so a
		// tiny positive change that rounds to zero gets no sign.
		if (Util.isZero(value)) {
			return value;
		}

		return plus + value;
	}

	public float getChangePercentFloat() {
		return changePercentFloat;
	}

	public void setLast(String newlAST) {
		// Parsing runs inside the try, so a null or unparseable argument is logged and the
		// previous price is kept, along with the previous performance values.
		try {
			lastFloat = Float.valueOf(newlAST.trim());
			// Each new last price recomputes every period return, so the historic prices and the
			// change percent must already be set for the results to include them.
			calculatePerformance();
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setLast " + ex.toString());
		}
	}

	public String getLast() {
		return Formaters.formatToStandardNumber(lastFloat, decimals);
	}

	public String getChange() {
		String plus = "";
		if (changeFloat > 0) {
			plus = "+";
		}
		// Rounded to the same number of fraction digits as getLast.
		String value = Formaters.formatToStandardNumber(changeFloat, decimals);

		if (Util.isZero(value)) {
			return value;
		}

		return plus + value;
	}

	public Float getLastFloat() {
		return lastFloat;
	}

	public void setDateTimeFromPush(String newDateTime) {
		if (newDateTime.equals("")) {
			return;
		}

		// date-only values (without time) get a noon time appended
		String dt = newDateTime;
		// A ten-character value counts as a date-only value. With noon appended, getTime does not
		// hit its midnight rule and shows a time for it.
		if (newDateTime.length() == 10) {
			dt += " 12:00:00";
		}
		try {
			// Push values go through the full date-time parser, while setDateTime uses the ISO
			// parser; the bid and ask setters follow the same split.
			dateTime = Formaters.parseFullDateTimeString(dt);
			dateTimeIsSet = true;
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setDateTimeFromPush " + ex.toString());
			// A failed parse clears the flag but keeps any earlier dateTime object, which getDate
			// still formats because it does not check the flag.
			dateTimeIsSet = false;
		}
	}

	public void setDateTime(String newDateTime) {
		if (newDateTime.equals("")) {
			return;
		}
		try {
			dateTime = Formaters.parseISODateTimeString(newDateTime);
			dateTimeIsSet = true;
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setDateTime " + ex.toString());
			dateTimeIsSet = false;
		}
	}

	public void setBidDateTime(String newbidDateTime) {
		if (newbidDateTime.equals("")) {
			return;
		}
		try {
			// No flag records whether this parse succeeded; a failure only logs and keeps the
			// previous value.
			bidDateTime = Formaters.parseISODateTimeString(newbidDateTime);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setBidDateTime " + ex.toString());
		}
	}

	public void setBidDateTimeFromPush(String newbidDateTime) {
		if (newbidDateTime.equals("")) {
			return;
		}
		try {
			bidDateTime = Formaters.parseFullDateTimeString(newbidDateTime);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setBidDateTimeFromPush " + ex.toString());
		}
	}

	public void setAskDateTime(String newaskDateTime) {
		if (newaskDateTime.equals("")) {
			return;
		}
		try {
			askDateTime = Formaters.parseISODateTimeString(newaskDateTime);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setAskDateTime " + ex.toString());
		}
	}

	public void setAskDateTimeFromPush(String newaskDateTime) {
		if (newaskDateTime.equals("")) {
			return;
		}
		try {
			askDateTime = Formaters.parseFullDateTimeString(newaskDateTime);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setAskDateTimeFromPush " + ex.toString());
		}
	}

	public String getBidTime() {
		try {
			// The main timestamp flag is not consulted here; a null bidDateTime is handed to the
			// formatter, and any exception it throws becomes "-".
			return Formaters.formatToTimeString(bidDateTime);
		} catch (Exception ex2) {
			TTLog.e("Exception", getClass().getName() + " getBidTime " + ex2.toString());
			return "-";
		}
	}

	public String getAskTime() {
		// Gated on the main timestamp flag rather than on askDateTime itself, so the ask time
		// reads "-" until setDateTime or setDateTimeFromPush has succeeded.
		if (dateTimeIsSet) {
			try {
				return Formaters.formatToTimeString(askDateTime);
			} catch (Exception ex) {
				TTLog.e("Exception", getClass().getName() + " getAskTime " + ex.toString());
				return "-";
			}
		} else {
			return "-";
		}
	}

	public String getTime() {
		if (dateTimeIsSet) {
			try {
				// Calendar.getInstance uses the device's default time zone, so the midnight test
				// below applies to the local clock time of dateTime.
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateTime);

				// quotes with missing time (simple 00:00:00) are displayed as "-"
				if (cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0
						&& cal.get(Calendar.SECOND) == 0) {
					return "-";
				} else {
					return Formaters.formatToTimeString(dateTime);
				}
			} catch (Exception ex) {
				TTLog.e("Exception", getClass().getName() + " getTime " + ex.toString());
				return "-";
			}
		} else {
			return "-";
		}
	}

	public String getDate() {
		try {
			// A null dateTime is passed to the formatter, and "-" comes back only if the formatter
			// throws.
			return Formaters.formatToShortDateString(dateTime);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " getDate " + ex.toString());
			return "-";
		}
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setChange(String newChagne) {
		// "-" means no change and resets the value to zero. An empty or unparseable string is
		// logged and leaves the earlier change in place, while null throws before the try.
		if (newChagne.equals("-")) {
			changeFloat = 0.0f;
		} else {
			try {
				changeFloat = Float.valueOf(newChagne.trim());
			} catch (Exception ex) {
				TTLog.e("Exception", getClass().getName() + " setChange " + ex.toString());
			}
		}
	}

	public void setVolumeFloat(String volume) {
		try {
			// A failed parse keeps the earlier volume.
			volumeFloat = Float.valueOf(volume.trim());
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setVolumeFloat " + ex.toString());
		}
	}

	public String getVolumeString() {
		// Zero or negative volumes, including the default before any parse, are shown as "-".
		if (volumeFloat > 0) {
			try {
				// decimalsVolume defaults to 0, so volumes show no fraction digits unless a caller
				// raises it.
				return Formaters.formatToStandardNumber(volumeFloat, decimalsVolume);
			} catch (Exception ex) {
				TTLog.e("Exception", getClass().getName() + " getVolumeString " + ex.toString());
				return "-";
			}
		}
		return "-";
	}

	public float getVolumeFloat() {
		return volumeFloat;
	}

	public String getVolumeSortingString() {
		// Float.toString switches to exponent form from ten million upward, so 15000000 comes out
		// as "1.5E7".
		return String.valueOf(volumeFloat);
	}

	// Historic and performance

	public void setHistoric1W(String historic1W) {
		try {
			// A parse failure keeps the previous reference price. These setters only store the
			// price; the returns change the next time setLast runs.
			this.historic1W = Float.valueOf(historic1W);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setHistoric1W " + ex.toString());
		}
	}

	public void setHistoric1M(String historic1M) {
		try {
			this.historic1M = Float.valueOf(historic1M);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setHistoric1M " + ex.toString());
		}
	}

	public void setHistoric3M(String historic3M) {
		try {
			this.historic3M = Float.valueOf(historic3M);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setHistoric3M " + ex.toString());
		}
	}

	public void setHistoric6M(String historic6M) {
		try {
			this.historic6M = Float.valueOf(historic6M);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setHistoric6M " + ex.toString());
		}
	}

	public void setHistoricYTD(String historicYTD) {
		try {
			this.historicYTD = Float.valueOf(historicYTD);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setHistoricYTD " + ex.toString());
		}
	}

	public void setHistoric1Y(String historic1Y) {
		try {
			this.historic1Y = Float.valueOf(historic1Y);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setHistoric1Y " + ex.toString());
		}
	}

	public void setHistoric3Y(String historic3Y) {
		try {
			this.historic3Y = Float.valueOf(historic3Y);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setHistoric3Y " + ex.toString());
		}
	}

	public void setHistoric5Y(String historic5Y) {
		try {
			this.historic5Y = Float.valueOf(historic5Y);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setHistoric5Y " + ex.toString());
		}
	}

	public void setHistoric10Y(String historic10Y) {
		try {
			this.historic10Y = Float.valueOf(historic10Y);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setHistoric10Y " + ex.toString());
		}
	}

	public void calculatePerformance() {
		hasPerformance1D = true;
		// The daily return comes straight from the change percent as a fraction, so 1.5 becomes
		// 0.015. It is flagged as available even when no percent was given.
		performance1D = changePercentFloat / 100f;

		// A zero reference price would divide by zero, so that period reports 0 instead, and its
		// flag keeps whatever value it had.
		if (historic1W != 0) {
			// Example: last 100 and historic 80 give (100 - 80) / 80 = 0.25. The absolute value
			// keeps the sign tied to the price movement when the reference is negative: historic
			// -50 and last 10 give 60 / 50 = 1.2, a gain.
			performance1W = (lastFloat - historic1W) / Math.abs(historic1W);
			hasPerformance1W = true;
		} else {
			performance1W = 0;
		}

		if (historic1M != 0) {
			performance1M = (lastFloat - historic1M) / Math.abs(historic1M);
			hasPerformance1M = true;
		} else {
			performance1M = 0;
		}

		if (historic3M != 0) {
			performance3M = (lastFloat - historic3M) / Math.abs(historic3M);
			hasPerformance3M = true;
		} else {
			performance3M = 0;
		}

		if (historic6M != 0) {
			performance6M = (lastFloat - historic6M) / Math.abs(historic6M);
			hasPerformance6M = true;
		} else {
			performance6M = 0;
		}

		if (historicYTD != 0) {
			performanceYTD = (lastFloat - historicYTD) / Math.abs(historicYTD);
			hasPerformanceYTD = true;
		} else {
			performanceYTD = 0;
		}

		if (historic1Y != 0) {
			performance1Y = (lastFloat - historic1Y) / Math.abs(historic1Y);
			hasPerformance1Y = true;
		} else {
			performance1Y = 0;
		}

		if (historic3Y != 0) {
			performance3Y = (lastFloat - historic3Y) / Math.abs(historic3Y);
			hasPerformance3Y = true;
		} else {
			performance3Y = 0;
		}

		if (historic5Y != 0) {
			performance5Y = (lastFloat - historic5Y) / Math.abs(historic5Y);
			hasPerformance5Y = true;
		} else {
			performance5Y = 0;
		}

		if (historic10Y != 0) {
			performance10Y = (lastFloat - historic10Y) / Math.abs(historic10Y);
			hasPerformance10Y = true;
		} else {
			performance10Y = 0;
		}
	}

	public String getPerformanceString(String tab) {
		float value = getPerformance(tab);
		if (value > 0) {
			// Only positive values get a plus sign; zero and negative values come back as the
			// formatter writes them.
			return "+" + Formaters.formatToPercent(value);
		} else {
			return Formaters.formatToPercent(value);
		}
	}

	public float getPerformance(String tab) {
		// Tab keys are lowercase and compared exactly. An unknown key yields 0 here and false from
		// getPerformanceExists, which lets callers tell it apart from a real zero return.
		if (tab.equals("1d")) {
			return performance1D;
		} else if (tab.equals("1w")) {
			return performance1W;
		} else if (tab.equals("1m")) {
			return performance1M;
		} else if (tab.equals("3m")) {
			return performance3M;
		} else if (tab.equals("6m")) {
			return performance6M;
		} else if (tab.equals("ytd")) {
			return performanceYTD;
		} else if (tab.equals("1y")) {
			return performance1Y;
		} else if (tab.equals("3y")) {
			return performance3Y;
		} else if (tab.equals("5y")) {
			return performance5Y;
		} else if (tab.equals("10y")) {
			return performance10Y;
		} else {
			return 0;
		}
	}

	public String getLow(String tab) {
		// The checks are separate ifs, but each key matches at most one of them; an unknown key
		// keeps "-".
		String value = "-";
		if (tab.equals("1d")) {
			value = low;
		}
		if (tab.equals("1w")) {
			value = low1W;
		}
		if (tab.equals("1m")) {
			value = low1M;
		}
		if (tab.equals("3m")) {
			value = low3M;
		}
		if (tab.equals("6m")) {
			value = low6M;
		}
		if (tab.equals("ytd")) {
			value = lowYTD;
		}
		if (tab.equals("1y")) {
			value = low1Y;
		}
		if (tab.equals("3y")) {
			value = low3Y;
		}
		if (tab.equals("5y")) {
			value = low5Y;
		}
		if (tab.equals("10y")) {
			value = low10Y;
		}
		// Values that Util.isZero treats as zero are replaced by "-".
		if (!Util.isZero(value)) {
			return value;
		}

		return "-";
	}

	public String getHigh(String tab) {
		String value = "-";
		if (tab.equals("1d")) {
			value = high;
		}
		if (tab.equals("1w")) {
			value = high1W;
		}
		if (tab.equals("1m")) {
			value = high1M;
		}
		if (tab.equals("3m")) {
			value = high3M;
		}
		if (tab.equals("6m")) {
			value = high6M;
		}
		if (tab.equals("ytd")) {
			value = highYTD;
		}
		if (tab.equals("1y")) {
			value = high1Y;
		}
		if (tab.equals("3y")) {
			value = high3Y;
		}
		if (tab.equals("5y")) {
			value = high5Y;
		}
		if (tab.equals("10y")) {
			value = high10Y;
		}

		if (!Util.isZero(value)) {
			return value;
		}

		return "-";
	}

	public boolean getPerformanceExists(String tab) {
		if (tab.equals("1d")) {
			return hasPerformance1D;
		} else if (tab.equals("1w")) {
			return hasPerformance1W;
		} else if (tab.equals("1m")) {
			return hasPerformance1M;
		} else if (tab.equals("3m")) {
			return hasPerformance3M;
		} else if (tab.equals("6m")) {
			return hasPerformance6M;
		} else if (tab.equals("ytd")) {
			return hasPerformanceYTD;
		} else if (tab.equals("1y")) {
			return hasPerformance1Y;
		} else if (tab.equals("3y")) {
			return hasPerformance3Y;
		} else if (tab.equals("5y")) {
			return hasPerformance5Y;
		} else if (tab.equals("10y")) {
			return hasPerformance10Y;
		} else {
			return false;
		}
	}

	// ---------------------------------------------------
	// NON INSTRUMENTS DATA - METHODS
	// ---------------------------------------------------

	public String getOperatingResult() {
		return operatingResult;
	}

	public void setOperatingResult(Context context, String operatingResult) {
		// "-" is stored unchanged. A null argument throws here, before reaching the try, and a
		// parse failure keeps the earlier text.
		if (operatingResult.compareToIgnoreCase("-") == 0) {
			this.operatingResult = operatingResult;
			return;
		}

		try {
			float value = Float.parseFloat(operatingResult);
			String postfix = context.getString(R.string.million_suffix);
			// Raw amounts are scaled to millions, and anything above 1000 million moves on to
			// billions with the billion suffix. Example: 2500000000 gives 2500, then 2.5 with the
			// billion suffix; 750000000 stays 750 with the million suffix; exactly 1000 million
			// stays in millions.
			value = value / (float) 1000000;

			if (value > 1000) {
				value = value / 1000;
				postfix = context.getString(R.string.billion_suffix);
			}

			// Always two fraction digits, regardless of decimals.
			this.operatingResult = Formaters.formatToStandardNumber(value, 2) + " " + postfix;
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setOperatingResult " + ex.toString());
		}
	}

	public String getEbitda() {
		return ebitda;
	}

	public void setEbitda(Context context, String ebitda) {
		// Same million and billion scaling as setOperatingResult; changing the threshold or
		// suffixes means changing all five money setters alike.
		if (ebitda.compareToIgnoreCase("-") == 0) {
			this.ebitda = ebitda;
			return;
		}

		try {
			float value = Float.parseFloat(ebitda);
			String postfix = context.getString(R.string.million_suffix);
			value = value / (float) 1000000;

			if (value > 1000) {
				value = value / 1000;
				postfix = context.getString(R.string.billion_suffix);
			}

			this.ebitda = Formaters.formatToStandardNumber(value, 2) + " " + postfix;
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setEbitda " + ex.toString());
		}
	}

	public String getTotalTurnover() {
		return totalTurnover;
	}

	public void setTotalTurnover(Context context, String totalTurnover) {
		// Same scaling and "-" handling as setOperatingResult.
		if (totalTurnover.compareToIgnoreCase("-") == 0) {
			this.totalTurnover = totalTurnover;
			return;
		}

		try {
			float value = Float.parseFloat(totalTurnover);
			String postfix = context.getString(R.string.million_suffix);
			value = value / (float) 1000000;

			if (value > 1000) {
				value = value / 1000;
				postfix = context.getString(R.string.billion_suffix);
			}

			this.totalTurnover = Formaters.formatToStandardNumber(value, 2) + " " + postfix;
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setTotalTurnover " + ex.toString());
		}
	}

	public String getNetIncome() {
		return netIncome;
	}

	public void setNetIncome(Context context, String netIncome) {
		// Same scaling and "-" handling as setOperatingResult.
		if (netIncome.compareToIgnoreCase("-") == 0) {
			this.netIncome = netIncome;
			return;
		}

		try {
			float value = Float.parseFloat(netIncome);
			String postfix = context.getString(R.string.million_suffix);
			value = value / (float) 1000000;

			if (value > 1000) {
				value = value / 1000;
				postfix = context.getString(R.string.billion_suffix);
			}

			this.netIncome = Formaters.formatToStandardNumber(value, 2) + " " + postfix;
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setNetIncome " + ex.toString());
		}
	}

	public String getSales() {
		return sales;
	}

	public void setSales(Context context, String sales) {
		// Same scaling and "-" handling as setOperatingResult.
		if (sales.compareToIgnoreCase("-") == 0) {
			this.sales = sales;
			return;
		}

		try {
			float value = Float.parseFloat(sales);
			String postfix = context.getString(R.string.million_suffix);
			value = value / (float) 1000000;

			if (value > 1000) {
				value = value / 1000;
				postfix = context.getString(R.string.billion_suffix);
			}

			this.sales = Formaters.formatToStandardNumber(value, 2) + " " + postfix;
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setSales " + ex.toString());
		}
	}

	public String getSharpeRatio1Y() {
		return sharpeRatio1Y;
	}

	public void setSharpeRatio1Y(String sharpeRatio1Y) {
		if (sharpeRatio1Y.compareToIgnoreCase("-") == 0) {
			this.sharpeRatio1Y = sharpeRatio1Y;
			return;
		}

		try {
			float value = Float.parseFloat(sharpeRatio1Y);
			// Uses the quote's decimals, unlike the other ratios, which are fixed at two digits,
			// so decimals must be set first.
			this.sharpeRatio1Y = Formaters.formatToStandardNumber(value, decimals);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setSharpeRatio1Y " + ex.toString());
		}
	}

	public String getSharpeRatio5Y() {
		return sharpeRatio5Y;
	}

	public void setSharpeRatio5Y(String sharpeRatio5Y) {
		if (sharpeRatio5Y.compareToIgnoreCase("-") == 0) {
			this.sharpeRatio5Y = sharpeRatio5Y;
			return;
		}

		try {
			float value = Float.parseFloat(sharpeRatio5Y);
			this.sharpeRatio5Y = Formaters.formatToStandardNumber(value, decimals);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setSharpeRatio5Y " + ex.toString());
		}
	}

	public String getSharpeRatio10Y() {
		return sharpeRatio10Y;
	}

	public void setSharpeRatio10Y(String sharpeRatio10Y) {
		if (sharpeRatio10Y.compareToIgnoreCase("-") == 0) {
			this.sharpeRatio10Y = sharpeRatio10Y;
			return;
		}

		try {
			float value = Float.parseFloat(sharpeRatio10Y);
			this.sharpeRatio10Y = Formaters.formatToStandardNumber(value, decimals);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setSharpeRatio10Y " + ex.toString());
		}
	}

	public String getDividendYieldTTM() {
		// The percent sign is appended to whatever is stored, so a "-" value reads "-%" and an
		// unset one reads "%".
		return dividendYieldTTM + "%";
	}

	public void setDividendYieldTTM(String dividendYieldTTM) {
		if (dividendYieldTTM.compareToIgnoreCase("-") == 0) {
			this.dividendYieldTTM = dividendYieldTTM;
			return;
		}

		try {
			float value = Float.parseFloat(dividendYieldTTM);
			this.dividendYieldTTM = Formaters.formatToStandardNumber(value, 2);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setDividendYieldTTM " + ex.toString());
		}
	}

	public String getPERatioTTM() {
		return peRatioTTM;
	}

	public void setPERatioTTM(String peRatioTTM) {
		if (peRatioTTM.compareToIgnoreCase("-") == 0) {
			this.peRatioTTM = peRatioTTM;
			return;
		}

		try {
			float value = Float.parseFloat(peRatioTTM);
			this.peRatioTTM = Formaters.formatToStandardNumber(value, 2);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setPERatioTTM " + ex.toString());
		}
	}

	public String getPBRatioMRQ() {
		return pbRatioMRQ;
	}

	public void setPBRatioMRQ(String pbRatioMRQ) {
		if (pbRatioMRQ.compareToIgnoreCase("-") == 0) {
			this.pbRatioMRQ = pbRatioMRQ;
			return;
		}

		try {
			float value = Float.parseFloat(pbRatioMRQ);
			this.pbRatioMRQ = Formaters.formatToStandardNumber(value, 2);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setPBRatioMRQ " + ex.toString());
		}
	}

	public String getNetMarginTTM() {
		// As with the dividend yield, "%" is appended even to "-" or to the initial empty string.
		return netMarginTTM + "%";
	}

	public void setNetMarginTTM(String netMarginTTM) {
		if (netMarginTTM.compareToIgnoreCase("-") == 0) {
			this.netMarginTTM = netMarginTTM;
			return;
		}

		try {
			float value = Float.parseFloat(netMarginTTM);
			this.netMarginTTM = Formaters.formatToStandardNumber(value, 2);
		} catch (Exception ex) {
			TTLog.e("Exception", getClass().getName() + " setNetMarginTTM " + ex.toString());
		}
	}

	@Override
	public String toString() {
		return "Quote - high: " + high + "open: " + open + "low: " + low + "last: "
				+ this.getLast();
	}

	// ---------------------------------------------------
	// PARCELABLE - You also need to include an CREATOR field that is an object
	// implementing the Parcelable.Creator interface.
	// ---------------------------------------------------

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Fields are written in a fixed order that Quote(Parcel) reads back one for one. Adding,
		// removing or reordering a field here needs the same change there, or every later field is
		// read with the wrong value.
		out.writeFloat(performance1D);
		out.writeFloat(performance1W);
		out.writeFloat(performance1M);
		out.writeFloat(performance3M);
		out.writeFloat(performance6M);
		out.writeFloat(performanceYTD);
		out.writeFloat(performance1Y);
		out.writeFloat(performance3Y);
		out.writeFloat(performance5Y);
		out.writeFloat(performance10Y);

		out.writeFloat(historic1W);
		out.writeFloat(historic1M);
		out.writeFloat(historic3M);
		out.writeFloat(historic6M);
		out.writeFloat(historicYTD);
		out.writeFloat(historic1Y);
		out.writeFloat(historic3Y);
		out.writeFloat(historic5Y);
		out.writeFloat(historic10Y);

		// Booleans are written as single bytes, 1 for true and 0 for false; the reader treats any
		// non-zero byte as true.
		out.writeByte((byte) (hasPerformance1D ? 1 : 0));
		out.writeByte((byte) (hasPerformance1W ? 1 : 0));
		out.writeByte((byte) (hasPerformance1M ? 1 : 0));
		out.writeByte((byte) (hasPerformance3M ? 1 : 0));
		out.writeByte((byte) (hasPerformance6M ? 1 : 0));
		out.writeByte((byte) (hasPerformanceYTD ? 1 : 0));
		out.writeByte((byte) (hasPerformance1Y ? 1 : 0));
		out.writeByte((byte) (hasPerformance3Y ? 1 : 0));
		out.writeByte((byte) (hasPerformance5Y ? 1 : 0));
		out.writeByte((byte) (hasPerformance10Y ? 1 : 0));

		out.writeString(high1W);
		out.writeString(high1M);
		out.writeString(high3M);
		out.writeString(high6M);
		out.writeString(highYTD);
		out.writeString(high1Y);
		out.writeString(high3Y);
		out.writeString(high5Y);
		out.writeString(high10Y);

		out.writeString(low1W);
		out.writeString(low1M);
		out.writeString(low3M);
		out.writeString(low6M);
		out.writeString(lowYTD);
		out.writeString(low1Y);
		out.writeString(low3Y);
		out.writeString(low5Y);
		out.writeString(low10Y);

		out.writeFloat(changePercentFloat);
		out.writeFloat(changeFloat);
		out.writeFloat(lastFloat);
		// A null date is written as -1 and read back as null; other dates are written as epoch
		// milliseconds.
		out.writeLong(dateTime != null ? dateTime.getTime() : -1);
		out.writeLong(bidDateTime != null ? bidDateTime.getTime() : -1);
		out.writeLong(askDateTime != null ? askDateTime.getTime() : -1);
		out.writeFloat(volumeFloat);

		out.writeString(bid);
		out.writeString(ask);
		out.writeString(high);
		out.writeString(low);
		out.writeString(open);
		out.writeString(operatingResult);
		out.writeString(ebitda);
		out.writeString(netIncome);
		out.writeString(totalTurnover);
		out.writeString(sales);
		out.writeString(sharpeRatio1Y);
		out.writeString(sharpeRatio5Y);
		out.writeString(sharpeRatio10Y);
		out.writeString(dividendYieldTTM);
		out.writeString(peRatioTTM);
		out.writeString(pbRatioMRQ);
		out.writeString(netMarginTTM);
		out.writeString(delay);
		out.writeString(historicClose);
		out.writeString(openInterest);
		out.writeString(settlementPrice);
		out.writeString(settlementDate);

		out.writeInt(decimals);
		out.writeInt(decimalsVolume);
		out.writeString(marketPhase);
		out.writeByte((byte) (dateTimeIsSet ? 1 : 0));
		out.writeByte((byte) (changePercentExists ? 1 : 0));
	}

	/**
	 * Parcelable requires this field; createFromParcel hands the parcel to the protected
	 * constructor.
	 */
	public static final Parcelable.Creator<Quote> CREATOR = new Parcelable.Creator<Quote>() {
		@Override
		public Quote createFromParcel(Parcel in) {
			return new Quote(in);
		}

		@Override
		public Quote[] newArray(int size) {
			return new Quote[size];
		}
	};

	/**
	 * Reads in exactly the order writeToParcel writes. The setters are skipped, so no parsing or
	 * calculatePerformance runs, and the stored returns and flags come back as written.
	 */
	protected Quote(Parcel in) {
		performance1D = in.readFloat();
		performance1W = in.readFloat();
		performance1M = in.readFloat();
		performance3M = in.readFloat();
		performance6M = in.readFloat();
		performanceYTD = in.readFloat();
		performance1Y = in.readFloat();
		performance3Y = in.readFloat();
		performance5Y = in.readFloat();
		performance10Y = in.readFloat();

		historic1W = in.readFloat();
		historic1M = in.readFloat();
		historic3M = in.readFloat();
		historic6M = in.readFloat();
		historicYTD = in.readFloat();
		historic1Y = in.readFloat();
		historic3Y = in.readFloat();
		historic5Y = in.readFloat();
		historic10Y = in.readFloat();

		hasPerformance1D = in.readByte() != 0;
		hasPerformance1W = in.readByte() != 0;
		hasPerformance1M = in.readByte() != 0;
		hasPerformance3M = in.readByte() != 0;
		hasPerformance6M = in.readByte() != 0;
		hasPerformanceYTD = in.readByte() != 0;
		hasPerformance1Y = in.readByte() != 0;
		hasPerformance3Y = in.readByte() != 0;
		hasPerformance5Y = in.readByte() != 0;
		hasPerformance10Y = in.readByte() != 0;

		high1W = in.readString();
		high1M = in.readString();
		high3M = in.readString();
		high6M = in.readString();
		highYTD = in.readString();
		high1Y = in.readString();
		high3Y = in.readString();
		high5Y = in.readString();
		high10Y = in.readString();

		low1W = in.readString();
		low1M = in.readString();
		low3M = in.readString();
		low6M = in.readString();
		lowYTD = in.readString();
		low1Y = in.readString();
		low3Y = in.readString();
		low5Y = in.readString();
		low10Y = in.readString();

		changePercentFloat = in.readFloat();
		changeFloat = in.readFloat();
		lastFloat = in.readFloat();
		long tmpDateTime = in.readLong();
		dateTime = tmpDateTime != -1 ? new Date(tmpDateTime) : null;
		long tmpBidDateTime = in.readLong();
		bidDateTime = tmpBidDateTime != -1 ? new Date(tmpBidDateTime) : null;
		long tmpAskDateTime = in.readLong();
		askDateTime = tmpAskDateTime != -1 ? new Date(tmpAskDateTime) : null;
		volumeFloat = in.readFloat();

		bid = in.readString();
		ask = in.readString();
		high = in.readString();
		low = in.readString();
		open = in.readString();
		operatingResult = in.readString();
		ebitda = in.readString();
		netIncome = in.readString();
		totalTurnover = in.readString();
		sales = in.readString();
		sharpeRatio1Y = in.readString();
		sharpeRatio5Y = in.readString();
		sharpeRatio10Y = in.readString();
		dividendYieldTTM = in.readString();
		peRatioTTM = in.readString();
		pbRatioMRQ = in.readString();
		netMarginTTM = in.readString();
		delay = in.readString();
		historicClose = in.readString();
		openInterest = in.readString();
		settlementPrice = in.readString();
		settlementDate = in.readString();
		decimals = in.readInt();
		decimalsVolume = in.readInt();
		marketPhase = in.readString();
		dateTimeIsSet = in.readByte() != 0;
		changePercentExists = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}
	// ---------------------------------------------------
	// END PARCELABLE
	// ---------------------------------------------------

}
