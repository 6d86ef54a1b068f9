/*
 * Feeds FCM messages to the app's messaging service and checks what follows: the report sent to
 * the news server, the notification with its image, sound and tap intent, and the cases that must
 * not notify. It also checks the notification channel, the permission request on the news screen
 * and the screen a notification opens. setUp starts the server, clears static state, creates the
 * channel and the service, then empties the server's record of received reports so each test
 * counts from zero. The service fetches and reports on background threads, so tests wait through
 * AppRun.waitFor instead of asserting at once.
 */
package com.sollaro.android.rnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.firebase.messaging.RemoteMessage;
import com.sollaro.android.rnews.broadcastgcm.FirebaseMessagesListener;
import com.sollaro.android.rnews.broadcastgcm.notification.NotificationNewsActivity;
import com.sollaro.android.rnews.newss.NewsActivity;
import com.sollaro.android.rnews.newss.NotificationChannel;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.TTPreferenceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import newsserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private NewsServer server;
    private Context context;
    private FirebaseMessagesListener listener;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        AppRun.freshApp();
        context = RuntimeEnvironment.getApplication();
        // The channel is created before any message arrives so notifications posted to it are not
        // dropped.
        NotificationChannel.createNotificationChannel(context);
        listener = Robolectric.buildService(FirebaseMessagesListener.class).create().get();
        server.received().clear();
    }

    /**
     * Builds a message from its sender and alternating keys and values; an odd number of strings
     * throws at keysAndValues[i + 1].
     */
    private static RemoteMessage message(String from, String... keysAndValues) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        for (int i = 0; i < keysAndValues.length; i += 2)
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        return new RemoteMessage(bundle);
    }

    /**
     * A message from the news topic with every key the app reads, differing only in the image id.
     */
    private static RemoteMessage news(String imageId) {
        return message("/topics/bbn-news-google-en", "id", "1003", "title", "Oil price falls", "article", "<p>Crude slipped.</p>",
                "date", "2026-12-15T09:00:00", "sourceName", "Wire", "imageId", imageId);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The width of the image the notification's small view shows. */
    private int imageWidth(Notification notification) {
        // The small view is RemoteViews, so it is inflated into a real view to read the drawable
        // it shows.
        View view = notification.contentView.apply(context, new FrameLayout(context));
        return ((ImageView) view.findViewById(R.id.tvsmallNotificationImage)).getDrawable().getIntrinsicWidth();
    }

    @Test
    public void aTopicMessageIsReportedAndNotifiedAndItsTapOpensTheArticle() throws Exception {
        listener.onMessageReceived(news("img1003"));
        // The notification and the report come from separate work, so the wait covers both.
        AppRun.waitFor(() -> notifications().size() == 1 && server.received().size() == 1);

        // The report is a JSON body whose verb marks a received message and which names the
        // message's id.
        JSONObject action = new JSONObject(server.received().get(0));
        assertEquals("receive", action.getString("verb"));
        assertTrue(server.received().get(0).contains("1003"));

        Notification notification = notifications().get(0);
        assertEquals(NotificationChannel.CHANNEL_ID, notification.getChannelId());
        assertEquals(R.mipmap.icon_silhouette, notification.getSmallIcon().getResId());
        assertEquals("android.resource://com.sollaro.android.rnews/" + R.raw.baha_news_notification_sound, notification.sound.toString());
        assertEquals("Oil price falls /topics/bbn-news-google-en", notification.extras.getString(Notification.EXTRA_TITLE));
        // 320 is the width of the image the server returns; the request asked for size=big.
        assertEquals(320, imageWidth(notification));
        assertTrue(server.requests().contains("/image?id=img1003&size=big"));

        // The tap intent saved in the PendingIntent opens the news screen with the message id as
        // "news_id".
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NewsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1003", tap.getStringExtra("news_id"));
    }

    @Test
    public void anImageThatCannotBeFetchedGivesTheDefaultImage() throws Exception {
        // An id the server cannot serve gives the default image, compared by width since the
        // drawables are different objects.
        listener.onMessageReceived(news("no such image"));
        AppRun.waitFor(() -> notifications().size() == 1);
        assertEquals(context.getDrawable(R.drawable.default_news_image).getIntrinsicWidth(), imageWidth(notifications().get(0)));
    }

    @Test
    public void notificationsSwitchedOffOtherSendersAndMissingKeysNotifyNothing() throws Exception {
        // commit(true) makes the switch take effect before the message arrives.
        TTPreferenceManager.getPreferences(context).putBoolean(GlobalSettings.SHOW_NOTIFICATIONS, false);
        TTPreferenceManager.getPreferences(context).commit(true);
        listener.onMessageReceived(news("img1003"));
        // With notifications off the message is still reported to the server, just not shown.
        AppRun.waitFor(() -> server.received().size() == 1);
        TTPreferenceManager.getPreferences(context).putBoolean(GlobalSettings.SHOW_NOTIFICATIONS, true);
        TTPreferenceManager.getPreferences(context).commit(true);

        listener.onMessageReceived(message("/topics/another-topic", "id", "1", "title", "t", "article", "a", "date", "d", "sourceName", "s", "imageId", "i"));
        listener.onMessageReceived(message("/topics/bbn-news-google-en", "id", "1", "article", "a", "date", "d", "sourceName", "s", "imageId", "i"));
        // Nothing appears here to wait for, so the sleep gives the background threads time and
        // waitFor(() -> true) drains the looper once.
        Thread.sleep(500);
        AppRun.waitFor(() -> true);
        assertTrue(notifications().isEmpty());
        // the message from another sender is not reported either
        assertEquals(2, server.received().size());
    }

    @Test
    public void theChannelPlaysTheSoundItAddressesByNumber() {
        android.app.NotificationChannel channel = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(NotificationChannel.CHANNEL_ID);
        // The channel is named "baha news" and has high importance.
        assertEquals("baha news", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // The sound URI ends in a resource number, mapped back here to the raw resource's name.
        int soundId = Integer.parseInt(channel.getSound().getLastPathSegment());
        assertEquals("baha_news_notification_sound", context.getResources().getResourceEntryName(soundId));
    }

    @Test
    public void theNewsScreenAsksForTheNotificationPermissionAndTheGrantTurnsNotificationsOn() throws Exception {
        // Notifications start off so only the grant can turn them on.
        GlobalSettings.showNotifications = false;
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Opening the news screen requests POST_NOTIFICATIONS.
        assertTrue(java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));
        // A denial leaves notifications off; the grant that follows turns them on.
        activity.onRequestPermissionsResult(NewsActivity.NOTIFICATIONS_PERMISSION_REQUEST_CODE,
                new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(!GlobalSettings.showNotifications);
        activity.onRequestPermissionsResult(NewsActivity.NOTIFICATIONS_PERMISSION_REQUEST_CODE,
                new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(GlobalSettings.showNotifications);
    }

    @Test
    public void notificationNewsActivityShowsTheHtmlAndItsButtons() throws Exception {
        // The screen reads the HTML, topic and article id from its extras.
        Intent intent = new Intent(context, NotificationNewsActivity.class).putExtra("html_to_show", "<p>Breaking</p>")
                .putExtra("topic", "bbn-news-google-en").putExtra("news_id", "1001");
        NotificationNewsActivity activity = Robolectric.buildActivity(NotificationNewsActivity.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        android.webkit.WebView webView = dialog.findViewById(R.id.webView);
        // The HTML is loaded into the dialog's WebView as given.
        assertEquals("<p>Breaking</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        // The neutral button starts the start screen with the article id and finishes this screen.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(SollaRoStartActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("1001", start.getStringExtra("news_id"));
        assertTrue(activity.isFinishing());
        // the start screen hands the article on to the news screen, which opens it
        SollaRoStartActivity splash = Robolectric.buildActivity(SollaRoStartActivity.class, start).setup().get();
        AppRun.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("1001", shadowOf(splash).getNextStartedActivity().getStringExtra("news_id"));

        NotificationNewsActivity second = Robolectric.buildActivity(NotificationNewsActivity.class, intent).setup().get();
        // The positive button only closes: the screen finishes and starts nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
        assertTrue(shadowOf(second).getNextStartedActivity() == null);
    }
}
