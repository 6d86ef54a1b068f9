/*
 * Receives Firebase Cloud Messaging pushes and turns news-topic payloads into a News object shown
 * as a notification. onMessageReceived filters by sender and logs anything thrown below it.
 * manageNewsMessage first starts a background data-mining post, then fills the News fields from
 * payload keys, and notifies through NotificatorNews unless the NEWS_SHOW_NOTIFICATIONS preference
 * (default true) is false.
 */
package com.sollaro.android.rnews.broadcastgcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sollaro.android.rnews.broadcastgcm.notification.NotificatorNews;
import com.sollaro.android.rnews.datamining.Action;
import com.sollaro.android.rnews.datamining.BackgroundADSPostAsyncTask;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.TTPreferenceManager;
import com.sollaro.android.rnews.util.TimeZoneConverter;

import java.util.Map;

public class FirebaseMessagesListener extends FirebaseMessagingService {
    /**
     * FCM Topics the application is subscribed.
     */
    public static final String[] TOPICS = { "bbn-news-google-en" };

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map<String, String> data = message.getData();

        // Only TOPICS[0] is tested, as a substring of the sender; messages from other senders are
        // ignored.
        if (from.contains(TOPICS[0])) {
            try {
                // A missing payload key makes toString throw NullPointerException, which is caught
                // and logged below.
                manageNewsMessage(data, from);
            } catch (Exception ex) {
                TTLog.e("Exception", this.getClass().getSimpleName() + " onMessageRecieved: " + ex.toString());
            }
        }
    }

    private void manageNewsMessage(Map<String, String> data, String from) {

        // This is started before any parsing, so the post is attempted even when later fields are
        // missing.
        dataMiningProcedure(data);

        News newsMessage = new News();
        newsMessage.id = data.get("id").toString();
        newsMessage.headline = data.get("title").toString();
        // For example, title "Rates cut" from "/topics/bbn-news-google-en" becomes "Rates cut
        // /topics/bbn-news-google-en".
        newsMessage.headline = newsMessage.headline + " " + from;
        newsMessage.setNewsDetails(data.get("article").toString());
        newsMessage.topic = from;

        try {
            // A separate try lets a bad date leave the date unset without stopping the
            // notification.
            newsMessage.setDateTime(TimeZoneConverter.convertTimeZone(data.get("date").toString(), "NewsGcmListenerService.manageNewsMessage"));
        } catch (Exception ex) {
            TTLog.e("Exception", this.getClass().getSimpleName() + " onMessageRecieved 1 " + ex.toString());
        }
        newsMessage.sourceName = data.get("sourceName").toString();
        newsMessage.imageID = data.get("imageId").toString();
        try {
            // Any exception while reading the preference or posting is logged without rethrowing.
            boolean greenLightForNotificationToBeFired = TTPreferenceManager.getPreferences(getApplicationContext()).getBoolean(
                    "NEWS_SHOW_NOTIFICATIONS", true);

            if (greenLightForNotificationToBeFired) {
                NotificatorNews notificator = new NotificatorNews();
                notificator.notify(getApplicationContext(), newsMessage);
            }
        } catch (Exception ex) {
            TTLog.e("Exception", this.getClass().getSimpleName() + " onMessageRecieved 2 " + ex.toString());
        }
    }

    /**
     * If is needed for data mining it will be executed here.
     *
     * @param data
     */
    private void  dataMiningProcedure(Map<String, String> data) {
        try {
            Action action = Action.buildNewsNotificationAction(data.get("id").toString(),
                    "NewsGcmListenerService.dataMiningProcedure");
            BackgroundADSPostAsyncTask bat = new BackgroundADSPostAsyncTask(getApplicationContext(), action);
            // Runs on the shared TTAsyncTask pool; a failure to build or start it is only logged
            // here.
            bat.executeParallel();
        } catch (Exception ex) {
            TTLog.e("Exception", this.getClass().getSimpleName() + " prepareNewsNotificationForDataMining" + ex.toString());
        }
    }
}
