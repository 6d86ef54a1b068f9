/*
 * Runs the app from its start screen to the news list against the local news server and prints
 * every headline shown, with no assertions.
 */
package com.sollaro.android.rnews;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's host here, Robolectric, doing the host's part only: it starts the stand-in server,
 * launches SollaRoStartActivity, follows the intent the splash starts to NewsActivity and prints
 * what the news list then shows. Run: mvn -q test -Dtest=AppHost (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        AppRun.server();
        SollaRoStartActivity start = Robolectric.buildActivity(SollaRoStartActivity.class).setup().get();
        // The splash starts its next activity asynchronously, so the main looper is run until one
        // is recorded.
        AppRun.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent next = shadowOf(start).getNextStartedActivity();
        // Building NewsActivity from the recorded intent hands it the extras the splash set.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, next).setup().get();
        ListView list = news.findViewById(R.id.tt_newsListView);
        // The list gets an adapter only once the background fetch has finished and posted its
        // result.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter adapter = list.getAdapter();
        System.out.println(news.getString(R.string.news) + ":");
        for (int i = 0; i < adapter.getCount(); i++)
            System.out.println("  " + ((News) adapter.getItem(i)).headline);
    }
}
