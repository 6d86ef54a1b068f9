package com.sollaro.android.rnews;

import android.app.NotificationChannel;

/**
 * Builds a NotificationChannel; usable only on API 26 or later.
 */
public final class TTActivity$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel m(String s1, CharSequence s2, int importance) {
        return new NotificationChannel(s1, s2, importance);
    }

}
