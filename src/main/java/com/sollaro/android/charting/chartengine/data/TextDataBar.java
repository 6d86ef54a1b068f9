/*
 * Represents a labelled value for charts keyed by text rather than time. Every instance reports
 * the same shared date and has no movement.
 */
package com.sollaro.android.charting.chartengine.data;

import java.util.Date;

public class TextDataBar
        implements Chartable {
    String label;
    double value;
    /**
     * Static and shared by all text bars, so their dates never differ; setDate below leaves it
     * unchanged.
     */
    static Date date = new Date(2000, 1, 1);

    public TextDataBar(String label, double value) {
        this.label = label;
        this.value = value;
    }

    /**
     * Ignores the value type, so asking for type 4 returns the value itself rather than a volume.
     */
    public double getValue(int valueType) {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public Date getDate() {
        return date;
    }

    public void normalizeValues(double i_dValue) {
        value *= i_dValue;
    }

    public Object clone() throws CloneNotSupportedException {
        // Builds a new bar from the label and value instead of calling Object.clone.
        return new TextDataBar(label, value);
    }

    public String toShortDataString() {
        return "[" + label + " " + numberFormatter.format(value) + "]";
    }

    public void calculateValue(double i_dValue, final int i_iValueType) {
        // Nothing done here
    }

    /**
     * No movement is kept, and both isFalling and isRising report false.
     */
    public String getMovement() {
        return null;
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

    public void setDate(Date i_oDate) {
        // Nothing done here
    }

}
