/*
 * Counts how often the start activity has run, kept as an int under "start_count" in the app
 * preferences. startActivityStarted increments the count and getStartCount reads it, giving 0
 * before the first increment.
 */
package com.sollaro.android.rnews.util;

import android.content.Context;

public class StartCounter {
    private static String START_COUNT_KEY = "start_count";
    /**
     * The body is empty, so calls have no effect.
     */
    public static void activityRestarted(Object sender)
    {
    }

    public static void startActivityStarted(Context context)
    {
        TTPreferenceManager preferences = TTPreferenceManager.getPreferences(context);
        int n = preferences.getInt(START_COUNT_KEY, 0);
        n++;


        preferences = TTPreferenceManager.getPreferences(context);
        preferences.remove(START_COUNT_KEY);
        preferences.putInt(START_COUNT_KEY, n);
        // The no-argument commit applies in the background, but the in-memory SharedPreferences
        // changes at once, so an immediate getStartCount already sees n.
        preferences.commit();

    }

    public static int getStartCount(Context context)
    {
        TTPreferenceManager preferences = TTPreferenceManager.getPreferences(context);
        int n = preferences.getInt(START_COUNT_KEY, 0);
        return n;
    }
}
