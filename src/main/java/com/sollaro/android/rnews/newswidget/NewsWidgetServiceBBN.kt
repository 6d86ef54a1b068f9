/*
 * Gives the widget's list a NewsWidgetsItemFactory built on the application context; the incoming
 * intent is not read.
 */
package com.sollaro.android.rnews.newswidget

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * Extra key under which each list row passes its news ID to NewsActivity.
 */
const val WIDGET_NEWS_ID = "News ID"

class NewsWidgetServiceBBN : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return NewsWidgetsItemFactory(applicationContext)
    }
}
