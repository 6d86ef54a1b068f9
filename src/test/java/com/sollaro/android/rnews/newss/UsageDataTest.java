/*
 * Robolectric tests that drive the news screen and call ADS.send directly, then read back the
 * data-collection actions that the local NewsServer unzipped and kept, checking their order,
 * verbs, object ids and durations. setUp clears the server's received and request lists, so each
 * test counts only what its own steps send. received(count) polls until enough actions have
 * arrived and parses each one. otherAppInFront sets the activity manager's task list, so a loss of
 * window focus can be seen as the app leaving the foreground.
 */
package com.sollaro.android.rnews.newss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sollaro.android.rnews.AppRun;
import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.datamining.ADS;
import com.sollaro.android.rnews.datamining.Action;
import com.sollaro.android.rnews.settings.SettingsActivity;
import com.sollaro.android.rnews.util.TTPreferenceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import newsserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class UsageDataTest {

    private NewsServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        AppRun.freshApp();
        context = RuntimeEnvironment.getApplication();
        // The lists are cleared after AppRun.freshApp, so nothing sent before the test body is
        // counted; the exact sizes and the single /collect request asserted below rely on both
        // lists starting empty.
        server.received().clear();
        server.requests().clear();
    }

    /**
     * Waits through AppRun.waitFor until at least count action texts are present, then parses all
     * of them, so the list can hold more than count; the tests then assert the exact size to catch
     * extra actions.
     */
    private List<JSONObject> received(int count) throws Exception {
        AppRun.waitFor(() -> server.received().size() >= count);
        List<JSONObject> actions = new ArrayList<>();
        for (String action : server.received())
            actions.add(new JSONObject(action));
        return actions;
    }

    /** Another app comes to the front, or this one comes back, as the activity manager then reports. */
    private void otherAppInFront(boolean inFront) {
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.other", "com.other.Main");
        // The shadow's task list is what the app reads back as running tasks: com.other on top
        // while inFront is set, and no tasks otherwise.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(inFront ? Collections.singletonList(other) : Collections.emptyList());
    }

    @Test
    public void theScreensActionsArePostedZippedFiveAtATime() throws Exception {
        NewsActivityRun run = new NewsActivityRun(new Intent());
        otherAppInFront(true);
        // With the other app on top, the focus loss stores an app-stop action under
        // PreviousActionKey instead of sending it at once; that stored stop later goes out as the
        // second action, just before the start.
        run.activity.onWindowFocusChanged(false);
        assertTrue(TTPreferenceManager.getPreferences(context).getString("PreviousActionKey", "").contains(Action.VERB_STATUS_CHANGE_APP_STOP));
        otherAppInFront(false);
        run.activity.onWindowFocusChanged(true);

        run.activity.findViewById(R.id.search_button).performClick();
        EditText search = run.activity.findViewById(R.id.search_field_news);
        search.setText("oil");
        // IME_ACTION_SEARCH on the field with "oil" produces the search action checked as the
        // fourth one, whose object id is the search text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits until the main page shows 1003 first; in NewsServer's data it is the only article
        // whose headline, body or keywords contain "oil".
        AppRun.waitFor(() -> NewsActivityRun.loaded(run.fragment.newsPageMain)
                && run.fragment.newsPageMain.newsListAdapter.getItem(0).id.equals("1003"));
        run.tap(run.fragment.newsPageMain, 0);
        // the next screen's action sends the article's
        Robolectric.buildActivity(SettingsActivity.class).setup();

        List<JSONObject> actions = received(5);
        assertEquals(5, actions.size());
        // Exactly one /collect request for five actions shows they were posted together; the
        // server unzips each entry into its own received item.
        assertEquals("[/collect]", server.requests().stream().filter(r -> r.startsWith("/collect")).toList().toString());
        assertEquals("News", actions.get(0).getJSONObject("context").getString("id"));
        assertEquals(Action.VERB_STATUS_CHANGE_APP_STOP, actions.get(1).getString("verb"));
        assertEquals(Action.VERB_STATUS_CHANGE_APP_START, actions.get(2).getString("verb"));
        assertEquals(Action.VERB_SEARCH, actions.get(3).getString("verb"));
        assertEquals("oil", actions.get(3).getJSONObject("object").getString("id"));
        assertEquals("1003", actions.get(4).getJSONObject("object").getString("id"));
        assertEquals("robolectric-device", actions.get(0).getJSONObject("generator").getString("deviceId"));
    }

    @Test
    public void aSearchTextKeepsItsQuotesAndBackslashesInTheJson() throws Exception {
        // Parsing toJson's output back with org.json returns the quotes and the backslash
        // unchanged only if the builder escaped them.
        JSONObject action = new JSONObject(Action.buildNewsSearchAction("\"oil\" \\ gas", "source").toJson());
        assertEquals(Action.VERB_SEARCH, action.getString("verb"));
        assertEquals("News", action.getJSONObject("object").getString("objectType"));
        assertEquals("\"oil\" \\ gas", action.getJSONObject("object").getString("id"));
    }

    @Test
    public void aStoredStopGoesOnceBeforeTheNextStartAndAHeldActionGetsItsDurationInSeconds() throws Exception {
        // In the asserted order, the first call (true) yields the stop, sent once before the first
        // start; the second start sends no stop again.
        ADS.send(context, Action.buildForegroundBackgroundAction("test", true));
        ADS.send(context, Action.buildForegroundBackgroundAction("test", false));
        ADS.send(context, Action.buildForegroundBackgroundAction("test", false));
        Action page = Action.buildNewsAction("test");
        // Moving start back by 2500 ms makes the page's duration 2 seconds when it is posted; the
        // expected "2" rather than "3" shows the seconds are cut down, not rounded.
        page.start -= 2500;
        ADS.send(context, page);
        ADS.send(context, Action.buildNewsSearchAction("oil", "test"));
        ADS.send(context, Action.buildNewsSearchAction("gas", "test"));
        // Six sends give the five actions checked here; the "gas" search, sent last, is not among
        // them, and "oil" shows "0" because it was followed at once by the next send.
        List<JSONObject> actions = received(5);
        assertEquals(5, actions.size());
        assertEquals(Action.VERB_STATUS_CHANGE_APP_STOP, actions.get(0).getString("verb"));
        assertEquals(Action.VERB_STATUS_CHANGE_APP_START, actions.get(1).getString("verb"));
        assertEquals(Action.VERB_STATUS_CHANGE_APP_START, actions.get(2).getString("verb"));
        assertEquals("2", actions.get(3).getString("duration"));
        assertEquals("oil", actions.get(4).getJSONObject("object").getString("id"));
        assertEquals("0", actions.get(4).getString("duration"));
    }
}
