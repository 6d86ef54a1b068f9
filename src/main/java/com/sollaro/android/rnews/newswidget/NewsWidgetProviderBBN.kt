/*
 * Drives a home-screen news widget. onUpdate builds the RemoteViews for each widget. It points the
 * widget's list at NewsWidgetServiceBBN, points the refresh button and the empty view at a
 * broadcast back to this provider, and gives list rows a NewsActivity template. onReceive handles
 * that refresh broadcast in two steps: it briefly swaps the refresh button for a progress bar,
 * then asks the manager to reload the list data, which reaches the item factory's
 * onDataSetChanged.
 */
package com.sollaro.android.rnews.newswidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.RemoteViews
import com.sollaro.android.rnews.R
import com.sollaro.android.rnews.newss.NewsActivity

/**
 * Action of the refresh broadcast that setRefresh sends and onReceive matches.
 */
const val ACTION_REFRESH_NEWS_WIDGET = "action refresh news widget"
const val URI_SCHEME = "tt_widget"
const val ACTION_OPEN_NEWS_DETAILS = "ACTION_OPEN_NEWS_DETAILS"

class NewsWidgetProviderBBN : AppWidgetProvider() {

    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Each widget instance gets its own RemoteViews and adapter binding, keyed by its ID.
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }


    override fun onReceive(context: Context?, intent: Intent?) {

        // The superclass routes the standard widget broadcasts to onUpdate, onEnabled and
        // onDisabled; the custom refresh action is handled below it.
        super.onReceive(context, intent)

        if (intent != null){
            // The ID comes from the extra set in setRefresh; if the extra is missing, the value
            // falls back to 0.
            val widgetID = intent.getIntExtra("widgetID", 0)
            when (intent.action) {
                ACTION_REFRESH_NEWS_WIDGET -> {
                    showProgressBar(context, widgetID)
                    // Marking the list data as changed makes the factory rerun onDataSetChanged
                    // and redraw its rows.
                    AppWidgetManager.getInstance(context)
                        .notifyAppWidgetViewDataChanged(widgetID, R.id.news_widget_list_view)
                }
            }
        }
    }

    internal fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        val views = RemoteViews(context.packageName, R.layout.news_widget).apply {

            val intent = Intent(context, NewsWidgetServiceBBN::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                // Intent equality ignores extras, so the widget ID is also folded into the data
                // URI, giving each widget an adapter intent that compares as distinct.
                data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
            }
            setRemoteAdapter(R.id.news_widget_list_view, intent)
            setEmptyView(R.id.news_widget_list_view, R.id.news_widget_empty_view)

            // Both the refresh button and the empty view send the refresh broadcast, so an empty
            // list can be retried by tapping it.
            setRefresh(R.id.news_widget_refresh, context, this, appWidgetId)
            setRefresh(R.id.news_widget_empty_view, context, this, appWidgetId)

            // List rows supply only fill-in intents, which are merged into this one template.
            setNewsDetailsPendingIntent(context, this)
        }
        appWidgetManager.updateAppWidget(appWidgetId, views)
        // Forces the list to load its data right after the views are applied.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.news_widget_list_view)
    }

    private fun setRefresh(
        targetViewId: Int,
        context: Context,
        views: RemoteViews,
        widgetId: Int
    ) {
        val intent = Intent(context, NewsWidgetProviderBBN::class.java).apply {
            action = ACTION_REFRESH_NEWS_WIDGET
            putExtra("widgetID", widgetId)
        }
        // The widget ID is the request code, so each widget gets its own pending intent;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
        views.setOnClickPendingIntent(
            targetViewId,
            PendingIntent.getBroadcast(
                context,
                widgetId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
    }


    private fun setNewsDetailsPendingIntent(
        context: Context, views: RemoteViews
    ) {
        val intent = Intent(context, NewsActivity::class.java).apply {
            action = ACTION_OPEN_NEWS_DETAILS
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            data = Uri.parse("$URI_SCHEME://newsWidget/")
        }
        views.setPendingIntentTemplate(
            R.id.news_widget_list_view, PendingIntent.getActivity(
                context,
                0,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_MUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
        )
    }

    override fun onEnabled(context: Context) {
    }

    override fun onDisabled(context: Context) {
    }

    private fun showProgressBar(context: Context?, widgetID: Int) {

        if (context != null) {
            // A partial update changes only these two visibilities and keeps the adapter and click
            // bindings set by updateAppWidget.
            val views = RemoteViews(context.packageName, R.layout.news_widget)
            views.setViewVisibility(R.id.news_widget_refresh, View.INVISIBLE)
            views.setViewVisibility(R.id.news_widget_progressBar, View.VISIBLE)
            AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetID, views)

            // Restore the refresh button after a short delay
            val handler = Handler()
            val runnable = Runnable {
                views.setViewVisibility(R.id.news_widget_refresh, View.VISIBLE)
                views.setViewVisibility(R.id.news_widget_progressBar, View.INVISIBLE)
                AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetID, views)
            }
            // The button comes back after 2000 ms whatever the state of the reload, since nothing
            // here waits for the list to finish.
            handler.postDelayed(runnable, 2000)
        }
    }
}
