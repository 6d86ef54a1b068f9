/*
 * Holds one comparison's display name and id, plus an onScreen flag that reset clears and
 * setOnScreen sets.
 */
package com.sollaro.android.charting.comparisons;

public class ComparisonSymbol {

    public String name;
    public String id;
    public boolean onScreen = false;

    public ComparisonSymbol(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public void reset() {
        onScreen = false;
    }

    public void setOnScreen() {
        onScreen = true;
    }
}
