/*
 * Robolectric tests of app start-up against the local NewsServer. On a normal start the splash
 * activity logs in anonymously, hands over to the news list and finishes; on a refused login it
 * shows a toast and stays. The server records each request path, so tests can check what the app
 * asked for, and setUp resets both the server and the app state before each test.
 */
package com.sollaro.android.rnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.microsoft.appcenter.AppCenter;
import com.sollaro.android.rnews.information.InformationActivity;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.NewsActivity;

import io.sentry.Sentry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import newsserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        AppRun.freshApp();
    }

    @Test
    public void splashLogsInAndOpensTheNewsList() throws Exception {
        SollaRoStartActivity start = Robolectric.buildActivity(SollaRoStartActivity.class).setup().get();
        // Login runs off the main thread, so the test waits until the splash has queued its next
        // activity.
        AppRun.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // crash reporting and App Center are set up on the way, and stop nothing
        assertTrue(AppCenter.isConfigured() && Sentry.getStoredClient() != null);

        // The news screen is built from the very intent the splash started, so any extras it
        // carries are used.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, next).setup().get();
        ListView list = news.findViewById(R.id.tt_newsListView);
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Only the first page is loaded, so the list holds exactly PAGE_SIZE items in the server's
        // article order.
        assertEquals(NewsServer.PAGE_SIZE, list.getAdapter().getCount());
        for (int i = 0; i < NewsServer.PAGE_SIZE; i++)
            assertEquals(NewsServer.ARTICLES[i].headline, ((News) list.getAdapter().getItem(i)).headline);
        // Checks that the anonymous login request was sent with its duration parameter.
        assertTrue(server.requests().contains("/auth?anonymous=true&duration=144000"));
    }

    @Test
    public void refusedLoginShowsTheErrorAndStays() throws Exception {
        // With login refused, the splash must show the login_error string and neither finish nor
        // start another screen.
        server.setRefuseLogin(true);
        SollaRoStartActivity start = Robolectric.buildActivity(SollaRoStartActivity.class).setup().get();
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(start.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertTrue(!start.isFinishing() && shadowOf(start).getNextStartedActivity() == null);
    }

    @Test
    public void informationScreenOpens() {
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
        TextView version = info.findViewById(R.id.tt_information_version);
        assertEquals("Version 1.0", version.getText().toString());
    }
}
