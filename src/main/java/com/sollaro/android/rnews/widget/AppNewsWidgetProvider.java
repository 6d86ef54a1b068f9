/*
 * Keeps a home-screen widget showing the two newest headlines, with a reload button and an image
 * that opens the start activity. Option changes, onUpdate and this provider's two own actions (a
 * reload tap and the WidgetAlarm tick) all end in loadWidgetData, which holds the broadcast open
 * with goAsync and starts UpdateWidgetNewsTask. The task can swap the reload button for a progress
 * bar through a partial update and fetches news with NewsDataFetcher. It then restores the button
 * and pushes a full update with headlines and click intents to every instance. onEnabled starts
 * the repeating alarm when the first instance appears, and onDisabled cancels it when the last one
 * goes.
 */
package com.sollaro.android.rnews.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.SollaRoStartActivity;
import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.datafetching.NewsDataFetcher;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.util.Util;

import java.util.ArrayList;

public class AppNewsWidgetProvider extends AppWidgetProvider {
    public static String TAG = AppNewsWidgetProvider.class.getSimpleName();
    /**
     * Action of the reload broadcast; it differs from WidgetAlarm.ACTION_AUTO_UPDATE, so onReceive
     * can tell a user tap (loading shown) from an alarm tick (no loading), and the two broadcast
     * PendingIntents on request code 0 stay distinct.
     */
    private static String REFRESH_DATA = "REFRESH_DATA";
    /**
     * Holds a WidgetAlarm only within the callback that assigns it.
     */
    private WidgetAlarm mAppNewsWidgetAlarm;

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Log.d(TAG, "onAppWidgetOptionsChanged: ");
        // Resizing or other option changes refetch quietly, without the progress bar.
        loadWidgetData(context, false);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.d(TAG, "onDeleted: ");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d(TAG, "onDisabled: ");
        // Each broadcast gets a new provider instance, so the alarm set in onEnabled is not kept here
        if (mAppNewsWidgetAlarm == null) {
            mAppNewsWidgetAlarm = new WidgetAlarm(context);
        }
        if (mAppNewsWidgetAlarm != null) {
            // Cancels the repeating refresh once the last widget instance has been removed.
            mAppNewsWidgetAlarm.stopAlarm();
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(TAG, "onEnabled: ");
        mAppNewsWidgetAlarm = new WidgetAlarm(context);
        // The first tick comes one interval from now, so until then the data comes from onUpdate.
        mAppNewsWidgetAlarm.startAlarm();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget actions to onUpdate, onEnabled and the others; the
        // checks below handle only this provider's own actions.
        super.onReceive(context, intent);
        Log.d(TAG, "onReceive: ");
        if (intent.getAction().equals(REFRESH_DATA)) {
            // The user tapped reload, so the progress bar is shown.
            loadWidgetData(context, true);
        }
        if (intent.getAction().equals(WidgetAlarm.ACTION_AUTO_UPDATE)) {
            // An alarm tick refreshes without toggling the progress bar.
            loadWidgetData(context, false);
        }
    }

    /**
     * Goes asynchronous ({@link android.content.BroadcastReceiver#goAsync}),
     * and starts the {@link AppNewsWidgetProvider.UpdateWidgetNewsTask}
     */
    private void loadWidgetData(Context context, boolean showLoading) {
        // goAsync keeps this broadcast alive after onReceive returns, until finish is called on
        // the returned result at the end of onPostExecute. Each call gets its own task and its own
        // pending result.
        final BroadcastReceiver.PendingResult pendingResult = goAsync();
        new UpdateWidgetNewsTask(context, pendingResult, showLoading).execute();
    }

    @Override
    public void onRestored(Context context, int[] oldAppWidgetIds, int[] newAppWidgetIds) {
        super.onRestored(context, oldAppWidgetIds, newAppWidgetIds);
        Log.d(TAG, "onRestored: ");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d(TAG, "onUpdate: ");
        // Starts the fetch before the loop below; the loop sets only click handlers, and the task
        // later replaces every instance's views in full.
        loadWidgetData(context, true);

        // There may be multiple widgets active, so update all of them
        for (int i = 0; i < appWidgetIds.length; i++){
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.app_widget_layout);
            remoteView.setOnClickPendingIntent(R.id.widgetImageView, PendingIntent.getActivity(context, R.id.widgetImageView, new Intent(context, SollaRoStartActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            Intent refreshWidgetIntent = new Intent(context, AppNewsWidgetProvider.class);
            refreshWidgetIntent.setAction(REFRESH_DATA);
            // A reload tap broadcasts REFRESH_DATA back to this provider, where onReceive handles
            // it.
            remoteView.setOnClickPendingIntent(R.id.reloadImageView, PendingIntent.getBroadcast(context, 0, refreshWidgetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            updateAppWidget(context, appWidgetManager, appWidgetIds[i], remoteView);
        }
    }

    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews remoteViews) {
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    private void showProgress(boolean isTaskStarted, Context context, boolean showLoading){
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.app_widget_layout);
        // Loading UI appears only when the task is starting and loading was requested. For an
        // alarm tick, showLoading is false, so both the start and end calls take the else branch
        // and the reload button stays visible.
        if(isTaskStarted && showLoading){
            remoteView.setViewVisibility(R.id.reloadImageView, View.GONE);
            remoteView.setViewVisibility(R.id.tt_widget_progressBar, View.VISIBLE);
        } else {
            remoteView.setViewVisibility(R.id.reloadImageView, View.VISIBLE);
            remoteView.setViewVisibility(R.id.tt_widget_progressBar, View.GONE);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, AppNewsWidgetProvider.class);

        // A partial update merges these visibility changes into every instance of this widget,
        // keeping its headlines and click handlers.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteView);
    }

    private void updateAppWidgetOnPostExecuteAsync(Context context, ArrayList<News> latestNews){
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.app_widget_layout);

        // Only the first two items fill the two headline rows. A null list, a shorter list or a
        // null item leaves those text views unset, so after the full update they show the layout's
        // own text.
        if(latestNews != null){
            if(!latestNews.isEmpty() && latestNews.size() >= 1) {
                News latestNews1 = latestNews.get(0);
                if (latestNews1 != null) {
                    String headline = latestNews1.headline;
                    // The time is shown relative to now, computed from the item's GMT date string.
                    String newsTime = Util.getDateTimeAgoShortRelativeToGMT(latestNews1.getDateTimeGMTString(), context);
                    remoteView.setTextViewText(R.id.widgetNewsView_1, headline);
                    remoteView.setTextViewText(R.id.widgetNewsTime_1, newsTime);
                }
            }
            if(!latestNews.isEmpty() && latestNews.size() >= 2) {
                News latestNews2 = latestNews.get(1);
                if (latestNews2 != null) {
                    String headline = latestNews2.headline;
                    String newsTime = Util.getDateTimeAgoShortRelativeToGMT(latestNews2.getDateTimeGMTString(), context);
                    remoteView.setTextViewText(R.id.widgetNewsView_2, headline);
                    remoteView.setTextViewText(R.id.widgetNewsTime_2, newsTime);
                }
            }
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The click handlers are set again because updateAppWidget replaces the whole view tree,
        // which drops the ones set in onUpdate.
        remoteView.setOnClickPendingIntent(R.id.widgetImageView, PendingIntent.getActivity(context, R.id.widgetImageView, new Intent(context, SollaRoStartActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        //Widget refresh button.
        Intent refreshWidgetIntent = new Intent(context, AppNewsWidgetProvider.class);
        refreshWidgetIntent.setAction(REFRESH_DATA);
        remoteView.setOnClickPendingIntent(R.id.reloadImageView, PendingIntent.getBroadcast(context, 0, refreshWidgetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        ComponentName componentName = new ComponentName(context, AppNewsWidgetProvider.class);
        // Updating by ComponentName applies the same views to every instance of this widget.
        appWidgetManager.updateAppWidget(componentName, remoteView);
    }

    // Fetches the latest news in the background and refreshes the widget, showing progress while loading.
    private class UpdateWidgetNewsTask extends TTAsyncTask<Void, Void, ArrayList<News>> {

        /**
         * The context and the pending result come from the broadcast that started the task;
         * pendingResult must be finished once the widget updates are sent.
         */
        private Context context;
        private BroadcastReceiver.PendingResult pendingResult;
        private boolean showLoading;

        public UpdateWidgetNewsTask(){}

        public UpdateWidgetNewsTask(Context context, BroadcastReceiver.PendingResult pendingResult, boolean showloading){
            this.context = context;
            this.pendingResult = pendingResult;
            this.showLoading = showloading;
        }

        @Override
        protected ArrayList<News> doInBackground(Void... params) {
            Log.d(TAG, "UpdateWidgetNewsTask: doInBackground");
            //show loading progress..
            showProgress(true, context, showLoading);
            NewsDataFetcher newsDataFetcher = new NewsDataFetcher(context);
            // A null result is allowed; updateAppWidgetOnPostExecuteAsync checks for it.
            return newsDataFetcher.getNewsForWidget();
        }

        @Override
        protected void onPostExecute(ArrayList<News> latestNews) {
            Log.d(TAG, "UpdateWidgetNewsTask: onPostExecute");
            //hide loading progress..
            showProgress(false, context, showLoading);
            updateAppWidgetOnPostExecuteAsync(context, latestNews);
            // Called last, so the goAsync window ends only after both widget updates have been
            // sent.
            pendingResult.finish();
        }
    }
}
