/*
 * Keeps one process-wide list of comparison symbols, which buildComparisonSymbols parses from
 * name-id strings and which must exist before any other instance method runs, since that method
 * creates it. Callers then select entries by list index, in the same order getAllComparisons
 * returns names. getComparisonCommand turns the on-screen entries into a command string with one
 * color each. buildComparisonsFromString reverses that step by re-marking symbols whose id appears
 * in a saved string.
 */
package com.sollaro.android.charting.comparisons;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is a singleton class responsible for maintaining the list of all available comparisons.
 * It also has utility methods to manipulate available comparisons
 */
public class ComparisonUtil {


    private static ComparisonUtil thisInstance;
    private Vector<ComparisonSymbol> allComparisonsVector;
    /**
     * Position in the eight-color cycle; it is reset on every command build, so each color depends
     * only on the symbol's order among on-screen symbols.
     */
    private int comparisonColorCounter = 0;

    public static ComparisonUtil getInstance() {
        if (thisInstance == null) {
            thisInstance = new ComparisonUtil();
        }
        return thisInstance;
    }

    private ComparisonUtil() {
    }

    /**
     * Replaces the whole list. Each entry splits on comma or semicolon into name then id, e.g.
     * "Gold,GC" gives name Gold and id GC. An entry with fewer than two tokens throws and is
     * skipped.
     */
    public void buildComparisonSymbols(String[] allComparisons) {
        allComparisonsVector = new Vector<ComparisonSymbol>();
        StringTokenizer tokenizer;
        for (int i = 0; i < allComparisons.length; i++) {
            try {
                tokenizer = new StringTokenizer(allComparisons[i], ",;");
                allComparisonsVector.add(new ComparisonSymbol(tokenizer.nextToken(), tokenizer.nextToken()));
            } catch (Exception e) {
            }
        }
    }

    public void reset() {
        for (int i = 0; i < allComparisonsVector.size(); i++) {
            allComparisonsVector.elementAt(i).onScreen = false;
        }
    }

    public String[] getAllComparisons() {
        String[] comps = new String[allComparisonsVector.size()];
        for (int i = 0; i < allComparisonsVector.size(); i++) {
            comps[i] = allComparisonsVector.elementAt(i).name;
        }
        return comps;
    }

    /**
     * Appends one addComparison segment per on-screen symbol in list order and returns an empty
     * string when none is on screen; with two on screen, the first gets the case 0 color and the
     * second the case 1 color.
     */
    public String getComparisonCommand() {
        comparisonColorCounter = 0; // Reset comparison color counter

        String reply = "";
        ComparisonSymbol symbol;
        for (int i = 0; i < allComparisonsVector.size(); i++) {
            symbol = allComparisonsVector.elementAt(i);
            if (symbol.onScreen) {
                reply += ";data.append:@addComparison(" + symbol.id + "," + symbol.name + "," + getComparisonColorString() + ");";
            }
        }
        return reply;
    }

    /**
     * Makes the given index the only on-screen symbol; an out-of-range index clears all of them.
     */
    public void selectComparison(int selectedComparison) {
        for (int i = 0; i < allComparisonsVector.size(); i++) {
            allComparisonsVector.elementAt(i).onScreen = (i == selectedComparison);
        }
    }

    public void setComparisonSelected(int selectedComparison, boolean selected) {
        allComparisonsVector.elementAt(selectedComparison).onScreen = selected;
    }

    /**
     * Returns the lowest on-screen index, or -1 if none is on screen.
     */
    public int getSelectedComparison() {
        for (int i = 0; i < allComparisonsVector.size(); i++) {
            if (allComparisonsVector.elementAt(i).onScreen) {
                return i;
            }
        }
        return -1;
    }

    public boolean[] getSelectedComparisons() {
        boolean[] comparisons = new boolean[allComparisonsVector.size()];
        for (int i = 0; i < allComparisonsVector.size(); i++) {
            comparisons[i] = allComparisonsVector.elementAt(i).onScreen;
        }
        return comparisons;
    }

    private String getComparisonColorString() {
        // Post-increment then modulo 8 cycles through the colors, so the ninth call wraps back to
        // case 0.
        switch (comparisonColorCounter++ % 8) {
            case 0:
                return "#e65c00";

            case 1:
                return "#A59500";

            case 2:
                return "#4DB503";

            case 3:
                return "#61c0ff";

            case 4:
                return "#5c00e6";

            case 5:
                return "#cf00e6";

            case 6:
                return "#FF2626";

            default:
                return "#38FF26";
        }
    }

    /**
     * Any token that contains a symbol's id as a substring marks that symbol, so one token can
     * mark several. A string from getComparisonCommand re-selects its symbols, because each of its
     * segments holds the id.
     */
    public void buildComparisonsFromString(String comparisons) {
        for (int i = 0; i < allComparisonsVector.size(); i++) {
            allComparisonsVector.elementAt(i).onScreen = false;
        }
        ComparisonSymbol symbol;
        StringTokenizer tokenizer = new StringTokenizer(comparisons, ";");
        String token = null;
        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            for (int i = 0; i < allComparisonsVector.size(); i++) {
                symbol = allComparisonsVector.elementAt(i);
                if (token.indexOf(symbol.id) != -1) {
                    symbol.onScreen = true;
                }
            }
        }
    }
}
