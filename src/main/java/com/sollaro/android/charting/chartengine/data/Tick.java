/*
 * Represents a single tick with a date, a price, a volume, an optional symbol and a type text such
 * as LAST, BID or ASK. The constructors clamp negative volume to zero. All of them set the type to
 * LAST except the symbol-and-date form without a type, which leaves it null. createTickFrom parses
 * text fields into a LAST tick, and getValue returns the volume for value type 4 and the price
 * otherwise.
 */
package com.sollaro.android.charting.chartengine.data;

import java.io.IOException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tick
        implements Chartable {
    private Date _date;
    private double _value;
    private double _volume;
    private String _symbolName;
    private String _tickType = null;

    public Tick(String i_dateString, double i_dValue, double i_dVolume) {
        // Parses from the start of the string with the shared initialDateFormatter; no symbol is
        // set, so it stays null.
        _date = initialDateFormatter.parse(i_dateString, new ParsePosition(0));
        _value = i_dValue;
        // Negative volume becomes 0, so -5 is stored as 0 while 12 stays 12.
        _volume = (i_dVolume < 0) ? 0 : i_dVolume;
        _tickType = "LAST";
    }

    public Tick(String i_sSymbol, Date i_oDate, double i_dValue, double i_dVolume) {
        _symbolName = i_sSymbol;
        _date = i_oDate;
        _value = i_dValue;
        // The type stays null here, so isBid, isAsk and isLast all return false until the
        // five-argument constructor assigns one.
        _volume = (i_dVolume < 0) ? 0 : i_dVolume;

    }

    public Tick(String i_sSymbol, Date i_oDate, double i_dValue, double i_dVolume, String i_sTickType) {
        this(i_sSymbol, i_oDate, i_dValue, i_dVolume);
        _tickType = i_sTickType;
    }

    public Tick(Date i_oDate, double i_dValue) {
        _date = i_oDate;
        _value = i_dValue;
        _volume = 0;
        _tickType = "LAST";
    }

    public String getType() {
        return _tickType;
    }

    public String getSymbolName() {
        return _symbolName;
    }

    public double getValue(int i_valueType) {
        double dResult = _value;

        // value type 4 asks for the volume
        if (i_valueType == 4) {
            dResult = _volume;
        }

        return dResult;
    }

    public double getValue() {
        return _value;
    }

    public Date getDate() {
        return _date;
    }

    public String toString() {
        StringBuffer s = new StringBuffer(50);
        // A tick without a symbol prints null in this position, since StringBuffer appends a null
        // reference as that text.
        s.append(_symbolName).append(", ");
        s.append(dateFormatter.format(getDate())).append(", ");
        s.append(numberFormatter.format(_value));
        return s.toString();
    }

    public boolean isBid() {
        // The type checks trim spaces and ignore case, so bid with surrounding spaces counts as
        // BID, and a null type matches none of them.
        return _tickType != null && _tickType.trim().equalsIgnoreCase("BID");
    }

    public boolean isAsk() {
        return _tickType != null && _tickType.trim().equalsIgnoreCase("ASK");
    }

    public boolean isLast() {
        return _tickType != null && _tickType.trim().equalsIgnoreCase("LAST");
    }

    public static synchronized Tick createTickFrom(String i_sSymbol, String i_sDate, String i_sTime, String i_sLast, String i_sVolume) throws IOException, ParseException, NumberFormatException {

        Date oDailyBarDate = null;
        // The numbers are parsed first, so bad last or volume text throws NumberFormatException
        // before any date is read.
        double dLast = new Double(i_sLast).doubleValue();
        double dVolume = new Double(i_sVolume).doubleValue();

        // The pattern has no separator between date and time, matching the plain concatenation
        // below.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");

        try {
            // Any failure, including a null or malformed time, retries with noon. If the date part
            // itself is bad, the second parse throws ParseException to the caller.
            oDailyBarDate = df.parse(i_sDate + i_sTime);
        } catch (Exception e) {
            oDailyBarDate = df.parse(i_sDate + "12:00:00");
        }

        Tick oTick = new Tick(i_sSymbol, oDailyBarDate, dLast, dVolume, "LAST");
        return oTick;
    }

    public Object clone() throws CloneNotSupportedException {
        // Shallow copy, so the clone shares the same Date object until setDate replaces it.
        return super.clone();
    }

    public void setDate(Date i_oDate) {
        _date = i_oDate;
    }

    public void normalizeValues(double i_dValue) {
        _value *= i_dValue;
    }


    public String toShortDataString() {
        return "[" + debugFormater.format(_date) + " " + numberFormatter.format(_value) + "]";
    }

    public void calculateValue(double i_dValue, final int i_iValueType) {
        // Nothing done here
    }

    public String getMovement() {
        // Ticks keep no movement and always report Equal, neither rising nor falling.
        return "Equal";
    }

    public Date getNotConvertedDate() {
        return null;
    }

    public boolean isFalling() {
        return false;
    }

    public boolean isRising() {
        return false;
    }

    public void keepNotConvertedDate() {
        // Nothing done here
    }

    public boolean shouldBeDisplayed() {
        return true;
    }
}
