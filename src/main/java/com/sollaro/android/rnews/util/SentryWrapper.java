/*
 * Sets up error reporting with Sentry once and forwards exceptions to it. The constructor joins
 * the seven string constants in declared order into the configuration string, and passes it to
 * Sentry.init with an Android client factory for the given context. getInstance creates that
 * single instance lazily, and captureException hands an exception to the static Sentry API.
 */
package com.sollaro.android.rnews.util;

import android.content.Context;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;

public class SentryWrapper {


    public static final String SENTRY_CLIENT_KEY1 = "https";
    public static final String SENTRY_CLIENT_KEY2 = "://";
    public static final String SENTRY_CLIENT_KEY3 = "SENTRY_PUBLIC_KEY:SENTRY_SECRET_KEY";
    public static final String SENTRY_CLIENT_KEY4 = "@";
    public static final String SENTRY_CLIENT_KEY5 = "sentry";
    public static final String SENTRY_CLIENT_KEY6 = ".example";
    public static final String SENTRY_CLIENT_KEY7 = "/3";

    private static SentryWrapper INSTANCE;

    private SentryWrapper(Context context) {
        Sentry.init(SENTRY_CLIENT_KEY1 + SENTRY_CLIENT_KEY2 + SENTRY_CLIENT_KEY3 + SENTRY_CLIENT_KEY4
                + SENTRY_CLIENT_KEY5 + SENTRY_CLIENT_KEY6 + SENTRY_CLIENT_KEY7,
                new AndroidSentryClientFactory(context));
    }


    public static SentryWrapper getInstance(Context context) {
        // Lazy creation without synchronization; only the first call's context is used, and
        // contexts from later calls are ignored.
        INSTANCE = INSTANCE == null ? new SentryWrapper(context) : INSTANCE;

        return INSTANCE;
    }

    /**
     * Does not call getInstance itself, so each report goes through whatever Sentry setup exists
     * when it runs.
     */
    public static synchronized void captureException(Exception exception) {
        Sentry.capture(exception);
    }
}
