package com.sollaro.android.rnews.broadcastgcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sollaro.android.rnews.util.TTLog;

/**
 * Service used for handling Instance ID Tokens.
 */
public class InstanceIDTokenService extends FirebaseInstanceIdService {
    /**
     * Stays empty until onTokenRefresh has run at least once.
     */
    public static String FIREBASE_INSTANCE_ID_TOKEN = "";

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token for the app.
        FIREBASE_INSTANCE_ID_TOKEN = FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Subscribes to all FCM topics of the application.
     */
    public static void subscribeToTopics() {
        // One try wraps the whole loop, so a failure on one topic skips the topics after it.
        try {
            for (String topic : FirebaseMessagesListener.TOPICS) {
                FirebaseMessaging fbm = FirebaseMessaging.getInstance();
                if (fbm != null) {
                    // Each topic is subscribed with and without the prefix. onMessageReceived uses
                    // contains(), so it accepts either sender form.
                    fbm.subscribeToTopic("/topics/" + topic);
                    fbm.subscribeToTopic(topic);
                }
            }
        } catch (Exception ex) {
            TTLog.e("Exception", "InstanceIDTokenService subscribeToTopics " + ex.toString());
        }
    }
}
