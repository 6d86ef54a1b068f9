/*
 * Registers the app's high-importance notification channel, with a custom sound taken from a raw
 * resource, only on API 26 and above. CHANNEL_ID serves as both the channel's id and its display
 * name.
 */
package com.sollaro.android.rnews.newss;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.sollaro.android.rnews.R;

public class NotificationChannel {
        
        /**
         * Creates a notification channel. Does nothing if the device does not support
         * notification channels.
         */
        public static void createNotificationChannel(Context context) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationManager notificationManager = (NotificationManager)
                                context.getSystemService(Context.NOTIFICATION_SERVICE);

                        android.app.NotificationChannel channel = null;
                        CharSequence channelName = "baha news";
                        // The id and the user-visible name are the same string.
                        channel = new android.app.NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
                        channel.setDescription("baha news notifications");
                        // raw resource id of the notification sound
                        Uri notificationUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.baha_news_notification_sound);
                        channel.setSound(notificationUri, null);
                        // Android keeps a channel's sound once the channel exists, so a later call
                        // with the same id cannot change it.
                        notificationManager.createNotificationChannel(channel);
                }
        }
        
        public static final String CHANNEL_ID = "baha news";

}
