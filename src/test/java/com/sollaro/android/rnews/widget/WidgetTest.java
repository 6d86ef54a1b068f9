/*
 * Robolectric tests for the two home-screen news widgets, run against the local NewsServer through
 * the HomeScreen shadow: AppNewsWidgetProvider with two headlines, and NewsWidgetProviderBBN with
 * a list filled by NewsWidgetServiceBBN's factory. place binds a widget id and delivers an update
 * broadcast. The tests then read the applied view with getViewFor, the recorded RemoteViews in
 * HomeScreen.updates and the ids in HomeScreen.dataChanged. They cover the loading spinner, the
 * reload and open taps, the five-minute alarm, an empty answer, list rows and their taps, and the
 * refresh of a single widget.
 */
package com.sollaro.android.rnews.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.sollaro.android.rnews.AppRun;
import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.SollaRoStartActivity;
import com.sollaro.android.rnews.newss.NewsActivity;
import com.sollaro.android.rnews.newswidget.NewsWidgetProviderBBN;
import com.sollaro.android.rnews.newswidget.NewsWidgetServiceBBN;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import newsserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.class)
public class WidgetTest {

    private NewsServer server;
    private Application context;
    private HomeScreen homeScreen;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        AppRun.freshApp();
        context = RuntimeEnvironment.getApplication();
        // The cast holds only because @Config installs HomeScreen as the AppWidgetManager shadow.
        homeScreen = (HomeScreen) shadowOf(AppWidgetManager.getInstance(context));
        // Both lists are static and would otherwise carry updates over from earlier tests.
        HomeScreen.updates.clear();
        HomeScreen.dataChanged.clear();
    }

    /**
     * Places a widget of the provider on the home screen, as the launcher does. Robolectric hands a
     * broadcast to every receiver whose filter matches, even one sent to a named class, so the other
     * provider is taken off first.
     */
    private int place(Class<?> provider, int id) {
        // The intent names the provider class and carries the single new id in
        // EXTRA_APPWIDGET_IDS.
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
        for (BroadcastReceiver receiver : shadowOf(context).getReceiversForIntent(update))
            if (receiver.getClass() != provider)
                context.unregisterReceiver(receiver);
        // Binding comes before the broadcast, so getAppWidgetIds(provider) already includes this
        // id when HomeScreen.updateAppWidget looks up the widgets to update.
        homeScreen.bindAppWidgetId(id, new ComponentName(context, provider));
        context.sendBroadcast(update);
        // Idling the main looper delivers the broadcast before place returns; later work can still
        // be pending, which is why the tests wait for text or updates afterwards.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return id;
    }

    private String text(int widgetId, int viewId) {
        // Reads the applied widget view, not a recorded RemoteViews, so it shows the state after
        // every update so far.
        return ((TextView) homeScreen.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    private static int visibility(RemoteViews views, int viewId) {
        Context context = RuntimeEnvironment.getApplication();
        // Inflates one recorded RemoteViews into a new view under a throwaway FrameLayout, so the
        // result is the visibility that this single update sets.
        return views.apply(context, new FrameLayout(context)).findViewById(viewId).getVisibility();
    }

    /** Runs the list's factory as the home screen does, off the main thread, while the main looper keeps turning. */
    private static void offMainThread(Runnable work) throws Exception {
        // An exception inside work ends the thread without failing the test, so only the
        // assertions after the call can catch it.
        Thread thread = new Thread(work);
        thread.start();
        AppRun.waitFor(() -> !thread.isAlive());
    }

    private static RemoteViewsService.RemoteViewsFactory factory(int widgetId) {
        NewsWidgetServiceBBN service = Robolectric.buildService(NewsWidgetServiceBBN.class).create().get();
        // The widget id goes in EXTRA_APPWIDGET_ID, as in the service intent; the empty-answer
        // test passes id 2, which was never placed.
        return service.onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
    }

    private String hourAgo(int hours) {
        return hours + context.getString(R.string.hour_short);
    }

    @Test
    public void theNewsWidgetShowsTheTwoNewestHeadlinesWithTheSpinnerWhileLoading() throws Exception {
        int id = place(AppNewsWidgetProvider.class, 1);
        // Waits for the first headline, since the fetch finishes after place returns.
        AppRun.waitFor(() -> !text(id, R.id.widgetNewsView_1).isEmpty());
        // ARTICLES[0] and ARTICLES[1] are dated one and two hours back, hence hourAgo(1) and
        // hourAgo(2).
        assertEquals(NewsServer.ARTICLES[0].headline, text(id, R.id.widgetNewsView_1));
        assertEquals(hourAgo(1), text(id, R.id.widgetNewsTime_1));
        assertEquals(NewsServer.ARTICLES[1].headline, text(id, R.id.widgetNewsView_2));
        assertEquals(hourAgo(2), text(id, R.id.widgetNewsTime_2));
        assertTrue(server.requests().contains("/news/latest"));

        // The first recorded update is the loading state, with the spinner shown and the reload
        // image gone; the applied view shows the reverse, so a later update hid the spinner again.
        RemoteViews loading = HomeScreen.updates.get(0);
        assertEquals(View.VISIBLE, visibility(loading, R.id.tt_widget_progressBar));
        assertEquals(View.GONE, visibility(loading, R.id.reloadImageView));
        assertEquals(View.VISIBLE, homeScreen.getViewFor(id).findViewById(R.id.reloadImageView).getVisibility());
        assertEquals(View.GONE, homeScreen.getViewFor(id).findViewById(R.id.tt_widget_progressBar).getVisibility());
    }

    @Test
    public void theReloadImageReloadsWithTheSpinnerAndTheWidgetImageOpensTheApp() throws Exception {
        int id = place(AppNewsWidgetProvider.class, 1);
        AppRun.waitFor(() -> !text(id, R.id.widgetNewsView_1).isEmpty());
        // Clearing both lists here leaves only what the reload tap causes.
        HomeScreen.updates.clear();
        server.requests().clear();
        homeScreen.getViewFor(id).findViewById(R.id.reloadImageView).performClick();
        // A reload gives three updates, the first showing the spinner, and fetches /news/latest
        // exactly once.
        AppRun.waitFor(() -> HomeScreen.updates.size() == 3);
        assertEquals(View.VISIBLE, visibility(HomeScreen.updates.get(0), R.id.tt_widget_progressBar));
        assertEquals(NewsServer.ARTICLES[0].headline, text(id, R.id.widgetNewsView_1));
        assertEquals("[/news/latest]", server.requests().toString());

        homeScreen.getViewFor(id).findViewById(R.id.widgetImageView).performClick();
        // A tap on the widget image starts SollaRoStartActivity, taken from the shadow's queue of
        // started activities.
        Intent start = shadowOf(context).getNextStartedActivity();
        assertEquals(SollaRoStartActivity.class.getName(), start.getComponent().getClassName());
    }

    @Test
    public void enablingStartsTheFiveMinuteAlarmWhichReloadsSilentlyAsAnOptionsChangeDoesAndDisablingStopsIt() throws Exception {
        int id = place(AppNewsWidgetProvider.class, 1);
        AppRun.waitFor(() -> !text(id, R.id.widgetNewsView_1).isEmpty());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The ENABLED broadcast is what schedules the repeating alarm; the wait is needed because
        // scheduling can finish after the send returns.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(context, AppNewsWidgetProvider.class));
        AppRun.waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // RTC does not wake the device. The alarm repeats every 300000 ms, and its first run is
        // due at least 240000 ms from now, which leaves a minute for time spent in the test since
        // it was scheduled.
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(5 * 60 * 1000, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() >= System.currentTimeMillis() + 4 * 60 * 1000);
        assertTrue((shadowOf(alarm.operation).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);

        HomeScreen.updates.clear();
        // Sending the alarm's PendingIntent delivers its broadcast, which gives the three updates
        // of a reload.
        alarm.operation.send();
        AppRun.waitFor(() -> HomeScreen.updates.size() == 3);
        // An options change with an empty Bundle gives three more updates, six in all.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setClass(context, AppNewsWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, new android.os.Bundle()));
        AppRun.waitFor(() -> HomeScreen.updates.size() == 6);
        // None of the six shows the spinner, which is what silent means here, unlike the reload
        // tap.
        for (RemoteViews update : HomeScreen.updates)
            assertEquals(View.GONE, visibility(update, R.id.tt_widget_progressBar));

        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(context, AppNewsWidgetProvider.class));
        // DISABLED cancels the alarm, so the scheduled list empties.
        AppRun.waitFor(() -> alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void anEmptyAnswerLeavesTheHeadlinesEmptyAndTheListWithoutRows() throws Exception {
        // Set before placing, so the very first fetch already gets an empty list.
        server.setNoLatestNews(true);
        int id = place(AppNewsWidgetProvider.class, 1);
        // Even with no articles, the three updates still come, and the reload image ends up
        // visible.
        AppRun.waitFor(() -> HomeScreen.updates.size() == 3);
        assertEquals("", text(id, R.id.widgetNewsView_1));
        assertEquals(View.VISIBLE, homeScreen.getViewFor(id).findViewById(R.id.reloadImageView).getVisibility());

        RemoteViewsService.RemoteViewsFactory factory = factory(2);
        offMainThread(factory::onDataSetChanged);
        // With the empty answer, onDataSetChanged leaves the factory with no rows.
        assertEquals(0, factory.getCount());
    }

    @Test
    public void theListWidgetGivesARowPerArticleWhoseTapOpensThatArticle() throws Exception {
        int id = place(NewsWidgetProviderBBN.class, 7);
        // The list provider only signals data changed; the rows come from the factory, which the
        // test builds and runs itself.
        AppRun.waitFor(() -> HomeScreen.dataChanged.contains(id));
        View widget = homeScreen.getViewFor(id);
        ListView list = widget.findViewById(R.id.news_widget_list_view);

        RemoteViewsService.RemoteViewsFactory factory = factory(id);
        // A one-element array lets the worker thread hand the row back, since a lambda can only
        // capture effectively final locals.
        RemoteViews[] rows = new RemoteViews[1];
        // getViewAt also runs off the main thread, as the home screen calls it.
        offMainThread(() -> {
            factory.onDataSetChanged();
            rows[0] = factory.getViewAt(0);
        });
        assertEquals(3, factory.getCount());
        // Applying with the list as parent inflates the row with the list's layout parameters.
        View row = rows[0].apply(context, list);
        assertEquals(NewsServer.ARTICLES[0].headline, ((TextView) row.findViewById(R.id.news_widget_item_headline_view)).getText().toString());
        // The date text must end with a space and a time in HH:mm:ss with two digits each, for
        // example "... 14:05:09".
        assertTrue(((TextView) row.findViewById(R.id.news_widget_item_date_time_view)).getText().toString().matches(".+ \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(((ImageView) row.findViewById(R.id.news_widget_item_image_view)).getDrawable() != null);
        // The row image is the small image of article 1001, requested by its image id img1001.
        assertTrue(server.requests().contains("/image?id=img1001&size=small"));

        // The home screen marks the factory's rows as a list's rows and shows them in the list.
        rows[0].addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        View shown = rows[0].apply(context, list);
        // getView is overridden to return the prepared row, so the list shows exactly that view,
        // and resource id 0 is never inflated.
        list.setAdapter(new ArrayAdapter<View>(context, 0, new View[] {shown}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getItem(position);
            }
        });
        // The list is measured and laid out at 480 by 800 pixels, so it has a size before the item
        // click is performed.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.performItemClick(shown, 0, 0);
        // The tapped row opens NewsActivity with "News ID" 1001, the id of the first article.
        Intent open = shadowOf(context).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("News ID"));
    }

    @Test
    public void theRefreshShowsTheSpinnerForTwoSecondsAndReloadsTheTappedWidgetOnly() throws Exception {
        int first = place(NewsWidgetProviderBBN.class, 7);
        int second = place(NewsWidgetProviderBBN.class, 8);
        // Once the second widget's load has signalled, the list is cleared, so only ids from the
        // refresh tap are recorded.
        AppRun.waitFor(() -> HomeScreen.dataChanged.contains(second));
        HomeScreen.dataChanged.clear();

        homeScreen.getViewFor(first).findViewById(R.id.news_widget_refresh).performClick();
        AppRun.waitFor(() -> !HomeScreen.dataChanged.isEmpty());
        // Only the tapped widget is reloaded; widget 8 does not appear.
        assertEquals("[" + first + "]", HomeScreen.dataChanged.toString());
        assertEquals(View.VISIBLE, homeScreen.getViewFor(first).findViewById(R.id.news_widget_progressBar).getVisibility());
        assertEquals(View.INVISIBLE, homeScreen.getViewFor(first).findViewById(R.id.news_widget_refresh).getVisibility());
        assertEquals(View.INVISIBLE, homeScreen.getViewFor(second).findViewById(R.id.news_widget_progressBar).getVisibility());

        // Advancing the main looper's clock by two seconds runs the delayed step that hides the
        // spinner and shows the refresh button again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, homeScreen.getViewFor(first).findViewById(R.id.news_widget_progressBar).getVisibility());
        assertEquals(View.VISIBLE, homeScreen.getViewFor(first).findViewById(R.id.news_widget_refresh).getVisibility());

        // Tapping the second widget's empty view also reloads; its id is the second entry, after
        // the first widget's refresh.
        homeScreen.getViewFor(second).findViewById(R.id.news_widget_empty_view).performClick();
        AppRun.waitFor(() -> HomeScreen.dataChanged.size() == 2);
        assertEquals(second, (int) HomeScreen.dataChanged.get(1));
    }
}
