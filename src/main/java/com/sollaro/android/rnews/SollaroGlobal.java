/*
 * Application subclass that creates one FirebaseAnalytics instance for the app on first request
 * and keeps it.
 */
package com.sollaro.android.rnews;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application object. Holds the app's FirebaseAnalytics instance, created on first use; it is
 * asked for from background threads, so the creation is synchronized.
 */
public class SollaroGlobal extends Application {

    private FirebaseAnalytics defaultFirebaseAnalytics;

    public synchronized FirebaseAnalytics getDefaultFirebaseAnalytics() {
        // Because the method is synchronized, concurrent first calls create and store only one
        // reference.
        if (defaultFirebaseAnalytics == null) {
            defaultFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return defaultFirebaseAnalytics;
    }
}
