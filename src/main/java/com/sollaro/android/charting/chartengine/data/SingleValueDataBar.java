/*
 * Holds one dated value with a movement label as a chart bar. The value can change through setters
 * and scaling, and a null date is rejected at construction.
 */
package com.sollaro.android.charting.chartengine.data;

import java.util.Date;

public class SingleValueDataBar
        implements Chartable, Cloneable {
    private Date _date;
    private double _value;
    private String _movement;

    public SingleValueDataBar(Date i_oDate, double i_dValue, String i_sMovement) throws InvalidDataBarException {
        _date = i_oDate;
        _movement = i_sMovement;
        if (i_oDate == null) {
            throw new InvalidDataBarException("Invalid value <null>", "DATE");
        }
        _value = i_dValue;
    }

    public double getValue(int i_valueType) {
        double dResult;

        switch (i_valueType) {
            case 4:
                dResult = 0; // no volume is kept for a single value bar
                break;

            default:
                dResult = _value;
        }

        return dResult;
    }

    public Date getDate() {
        return _date;
    }

    public void setMovement(String i_sMovement) {
        _movement = i_sMovement;
    }

    public void setDate(Date i_oDate) {
        _date = i_oDate;
    }

    public void setValue(double i_dValue) {
        _value = i_dValue;
    }

    public String getMovement() {
        return _movement;
    }

    public boolean shouldBeDisplayed() {
        return true;
    }

    /**
     * Compares case-insensitively, so Rising and RISING both match, and any other label is neither
     * rising nor falling.
     */
    public boolean isFalling() {
        return _movement.equalsIgnoreCase("Falling");
    }

    public boolean isRising() {
        return _movement.equalsIgnoreCase("Rising");
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the same Date object; setDate on
     * either copy only replaces its own reference.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void normalizeValues(double i_dValue) {
        // Scales in place, so value 20 with factor 0.5 becomes 10.
        _value *= i_dValue;
    }

    public String toShortDataString() {
        return "[" + debugFormater.format(_date) + " " + numberFormatter.format(_value) + "]";
    }

    public void calculateValue(double i_dValue, int i_iValueType) {
    }

    public Date getNotConvertedDate() {
        return null;
    }

    public void keepNotConvertedDate() {
    }
}
