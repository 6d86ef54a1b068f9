/*
 * Returns one constant key and ignores all three parameters.
 */
package com.sollaro.android.rnews.util;

import android.content.Context;

/**
 * Date range of a market overview screen, as a key that Quote reads ("1d", "1w", ... "10y"). No
 * screen of this app offers to change it, so every screen and view type shows one day.
 */
public class DateRangeChanger {

    public static String getCurrentDateRangeForMarketOverview(int screen, int viewType, Context context) {
        return "1d";
    }
}
