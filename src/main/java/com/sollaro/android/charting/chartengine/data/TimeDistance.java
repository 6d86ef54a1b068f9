/*
 * Pairs a field code with an amount as an unchecked, unchanging value; toString prints both.
 */
package com.sollaro.android.charting.chartengine.data;

public class TimeDistance {
    private int _field;
    private int _amount;

    public TimeDistance(int i_iField, int i_iAmount) {
        _field = i_iField;
        _amount = i_iAmount;
    }

    public int getField() {
        return _field;
    }

    public int getAmount() {
        return _amount;
    }

    public String toString() {
        return "Field=" + _field + " amount=" + _amount;
    }
}
