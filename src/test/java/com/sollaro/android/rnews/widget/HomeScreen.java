/*
 * A shadow of AppWidgetManager that records every RemoteViews given to a full or partial update in
 * updates, and every widget id given a data-changed notice in dataChanged. It still applies the
 * views through ShadowAppWidgetManager, so getViewFor returns each widget's current view. Both
 * lists are static and must be cleared by each test.
 */
package com.sollaro.android.rnews.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Robolectric's widget host, with the three calls it leaves to the system's widget service: an
 * update of all a provider's widgets, a partial update, and a list's data-changed notice. It keeps
 * every view set it is given, in order, so a test can see the states a widget went through.
 */
@Implements(AppWidgetManager.class)
public class HomeScreen extends ShadowAppWidgetManager {

    public static final List<RemoteViews> updates = Collections.synchronizedList(new ArrayList<RemoteViews>());
    public static final List<Integer> dataChanged = Collections.synchronizedList(new ArrayList<Integer>());

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updates.add(views);
        // Records the views once, then passes them to the base class's update for every id bound
        // to the provider.
        updateAppWidget(getAppWidgetIds(provider), views);
    }

    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
        // Goes through the array form, so a single-id partial update is recorded there once and
        // not twice.
        partiallyUpdateAppWidget(new int[] {appWidgetId}, views);
    }

    @Implementation
    protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
        updates.add(views);
        for (int appWidgetId : appWidgetIds) {
            // As the system's service does, a widget with no views yet takes these as its views.
            if (getViewFor(appWidgetId) == null)
                updateAppWidget(appWidgetId, views);
            else
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    @Implementation
    protected void notifyAppWidgetViewDataChanged(int appWidgetId, int viewId) {
        // Only the widget id is kept; nothing reloads the list here, so a test runs the factory
        // itself.
        dataChanged.add(appWidgetId);
    }
}
