/*
 * Turns a News item into a system notification with custom small and expanded layouts showing its
 * headline, details and an image. notify stores the context and news in fields and starts
 * ImageFetchingBAT on the shared TTAsyncTask pool, so the image downloads off the main thread.
 * onPostExecute then runs on the UI thread, picks the downloaded or a bundled default bitmap, and
 * only then calls sendNotification, which reads those fields. Calling notify again before that
 * finishes overwrites the fields.
 */
package com.sollaro.android.rnews.broadcastgcm.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.NewsActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificatorNews {
    private News news;
    private Context context;
    /**
     * Assigned in onPostExecute right before sendNotification reads it for both layouts.
     */
    private Bitmap newsBitmap = null;

    public NotificatorNews() { }

    public void notify(Context c, News news) {
        this.context = c;
        this.news = news;
        ImageFetchingBAT imBat = new ImageFetchingBAT();
        imBat.executeParallel();
    }

    private void sendNotification() {
        // The current time truncated to int serves as both notification id and PendingIntent
        // request code. Notifications posted in different milliseconds therefore get distinct ids
        // and do not replace one another.
        int mId=(int) System.currentTimeMillis();
        final long when = System.currentTimeMillis();
        final NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra("news_id", news.id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent; a mutability flag
        // such as FLAG_IMMUTABLE is required on Android 12 and later.
        final PendingIntent pi = PendingIntent.getActivity(context, mId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews smallNotificationView = new RemoteViews(context.getPackageName(), R.layout.small_notification_layout);
        smallNotificationView.setTextViewText(R.id.smallNotificationTitle, "baha breaking news");
        smallNotificationView.setTextViewText(R.id.smallNotificationContent, news.headline);
        smallNotificationView.setImageViewBitmap(R.id.tvsmallNotificationImage, newsBitmap);

        RemoteViews bigNotificationView = new RemoteViews(context.getPackageName(), R.layout.expanded_notification_layout);
        bigNotificationView.setTextViewText(R.id.expandedNotificationTitle, news.headline);
        bigNotificationView.setTextViewText(R.id.expandedNotificationContent, Html.fromHtml(news.getNewsDetails()));
        bigNotificationView.setImageViewBitmap(R.id.expandedNotificationImage, newsBitmap);

        Notification notification;
        // On Android 8 and later the notification is shown only if a channel with this id exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "baha news");
        builder.setContentIntent(pi)
                .setTicker(news.headline)
                .setContentTitle(news.headline)
                .setContentText(Html.fromHtml(news.getNewsDetails()))
                .setWhen(when)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.icon_silhouette)
                .setLights( Color.parseColor("#0d3cb5"), 500, 200)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCustomContentView(smallNotificationView)
                .setCustomBigContentView(bigNotificationView);

        builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.baha_news_notification_sound));
        notification = builder.build();
        notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.baha_news_notification_sound);
        // Clearing defaults stops the default sound, vibration and light flags from overriding the
        // custom sound set above.
        notification.defaults = 0;
        mNM.notify(mId, notification);
    }

    class ImageFetchingBAT extends TTAsyncTask<Void, Void, Void> {
        Bitmap myBitmap = null;

        @Override
        public Void doInBackground(Void... params) {
            try {

                // The URL template from resources has its __ID_HOLDER__ placeholder replaced by
                // the news image id.
                String requestURL = context.getString(R.string.tt_news_get_cdn_image_big).replace("__ID_HOLDER__", news.imageID);
                URL url = new URL(requestURL);

                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setDoInput(true);
                connection.connect();

                // decodeStream returns null for data it cannot decode. Like an IOException, this
                // leaves myBitmap null and selects the default image.
                myBitmap = BitmapFactory.decodeStream(connection.getInputStream());
                connection.disconnect();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            if (myBitmap == null) {
                newsBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_news_image);
            } else {
                newsBitmap = myBitmap;
            }
            // Posting happens here on the UI thread, only after the bitmap has been chosen.
            sendNotification();
        }
    }
}
