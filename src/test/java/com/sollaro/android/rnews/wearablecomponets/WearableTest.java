/*
 * Robolectric tests for WearableListener. A message on Constant.PATH makes the service fetch from
 * the local NewsServer and send one JSON answer to each connected node, which the Watch shadows
 * record. fromWatch builds the incoming MessageEvent by hand and calls onMessageReceived directly.
 * answer waits for one message per node, checks that the node, path and text agree, and parses the
 * text. The tests cover the three latest articles, one article's details, an empty latest list and
 * a message on another path.
 */
package com.sollaro.android.rnews.wearablecomponets;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.wearable.MessageEvent;
import com.sollaro.android.rnews.AppRun;
import com.sollaro.android.rnews.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import newsserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Watch.ConnectedNodes.class, Watch.Messages.class}, instrumentedPackages = {"com.google.android.gms.wearable.internal.zzfp", "com.google.android.gms.wearable.internal.zzfc"})
public class WearableTest {

    private NewsServer server;
    private WearableListener listener;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        AppRun.freshApp();
        // Watch.received is static and shared by every test, so it is emptied before each one.
        Watch.received.clear();
        // create() runs the service's onCreate, so the listener is set up before a message is
        // handed to it.
        listener = Robolectric.buildService(WearableListener.class).create().get();
    }

    /** A message from a watch, as the wearable layer hands it to the service. */
    private void fromWatch(String path, String payload) {
        listener.onMessageReceived(new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return path; }
            // The payloads used here are plain ASCII, so the default charset used by getBytes
            // gives the same bytes as UTF-8.
            public byte[] getData() { return payload.getBytes(); }
            public String getSourceNodeId() { return Watch.NODES.get(0); }
        });
    }

    /** What every connected watch received, which must be the same on each, on the listener's path. */
    private JSONObject answer() throws Exception {
        // Waits for exactly one message per node; the loop below also requires them to arrive in
        // NODES order.
        AppRun.waitFor(() -> Watch.received.size() == Watch.NODES.size());
        for (int i = 0; i < Watch.NODES.size(); i++) {
            assertEquals(Watch.NODES.get(i), Watch.received.get(i)[0]);
            assertEquals(Constant.PATH, Watch.received.get(i)[1]);
            assertEquals(Watch.received.get(0)[2], Watch.received.get(i)[2]);
        }
        // Every copy is equal after the loop, so the first one stands for all of them.
        return new JSONObject(Watch.received.get(0)[2]);
    }

    private static String hourAgo(int hours) {
        // Gives the age text the app shows, for example 1 followed by the hour_short string.
        // ARTICLES[0] is dated one hour before the server started, so the first headline reads
        // hourAgo(1).
        return hours + RuntimeEnvironment.getApplication().getString(R.string.hour_short);
    }

    @Test
    public void theListRequestIsAnsweredWithTheLatestNews() throws Exception {
        fromWatch(Constant.PATH, Constant.RECEIVED_MESSAGE_FROM_WEARABLE);
        JSONArray news = answer().getJSONArray("WearableNews");
        // /news/latest gives the first three ARTICLES, newest first, so the third entry is
        // ARTICLES[2].
        assertEquals(3, news.length());
        JSONObject first = news.getJSONObject(0);
        assertEquals(NewsServer.ARTICLES[0].headline, first.getString("headline"));
        assertEquals(hourAgo(1), first.getString("data_Time"));
        assertEquals(NewsServer.ARTICLES[0].id, first.getString("news_Id"));
        assertEquals(NewsServer.ARTICLES[2].id, news.getJSONObject(2).getString("news_Id"));
    }

    @Test
    public void anyOtherPayloadIsANewsIdAnsweredWithItsDetails() throws Exception {
        // 1003 is ARTICLES[2], dated three hours back, hence hourAgo(3).
        fromWatch(Constant.PATH, "1003");
        JSONArray details = answer().getJSONArray("WearableDetails");
        assertEquals(1, details.length());
        JSONObject article = details.getJSONObject(0);
        assertEquals(NewsServer.ARTICLES[2].headline, article.getString("detailHeadline"));
        assertEquals(hourAgo(3), article.getString("detailData"));
        assertEquals(NewsServer.ARTICLES[2].body, article.getString("detailNews"));
    }

    @Test
    public void anEmptyAnswerGivesAnEmptyListAndOtherPathsAreIgnored() throws Exception {
        // If the /otherPath message were answered, the watches would get messages beyond the one
        // per node that answer() expects.
        fromWatch("/otherPath", Constant.RECEIVED_MESSAGE_FROM_WEARABLE);
        server.setNoLatestNews(true);
        fromWatch(Constant.PATH, Constant.RECEIVED_MESSAGE_FROM_WEARABLE);
        assertEquals("{\"WearableNews\":[]}", answer().toString());
    }
}
