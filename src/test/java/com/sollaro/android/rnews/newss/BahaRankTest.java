/*
 * Drives the trending page of NewsActivity end to end under Robolectric against the NewsServer
 * from AppRun: topic cards, a topic's full article list, suggestions, search with paging, pull to
 * refresh, the article dialog and sharing, and then the JSON parsers and article keys on their
 * own. setUp gives each test a fresh app, waits until the page holds one article per NewsServer
 * topic, moves the main pager to that page and clears the server's request log. Each test
 * therefore counts only the requests its own steps cause. The helpers read the page's list and
 * views, and requests(path) counts logged requests by prefix, which is how a test proves that a
 * fetch happened once or was not repeated.
 */
package com.sollaro.android.rnews.newss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.sollaro.android.rnews.AppRun;
import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.baharank.BahaRankDetailsDialog;
import com.sollaro.android.rnews.baharank.BahaRankListPage;
import com.sollaro.android.rnews.baharank.BahaRankURLImageView;
import com.sollaro.android.rnews.baharank.TrendingArticle;
import com.sollaro.android.rnews.baharank.datafetch.ResultsJSONParser;
import com.sollaro.android.rnews.baharank.datafetch.SuggestionResultsJSONParser;
import com.sollaro.android.rnews.util.GlobalSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class BahaRankTest {

    private NewsServer server;
    private NewsActivityRun run;
    private BahaRankListPage page;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        AppRun.freshApp();
        run = new NewsActivityRun(null);
        page = run.fragment.bahaRankListPage;
        // The first fetch yields one TrendingArticle per row of NewsServer.TOPICS, so reaching
        // that count is the sign that the page has loaded.
        AppRun.waitFor(() -> ids().size() == NewsServer.TOPICS.length);
        ((ViewPager) run.activity.findViewById(R.id.mainPager)).setCurrentItem(2);
        // The log is cleared after loading so the first topics fetch is not counted. Later checks
        // such as requests("/trending/topics") == 1 therefore mean exactly one new fetch.
        server.requests().clear();
    }

    /**
     * Article ids in list order, so whole lists can be compared, for example [t1, t2, t3] for the
     * topics.
     */
    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (TrendingArticle article : page.trendingArticleArrayList)
            ids.add(article.id);
        return ids;
    }

    private View card(int position) {
        // Builds a new card from the adapter with no recycled view. Asking for the last position's
        // card is also what makes the page load its next results in the search test.
        return page.mainListView.getAdapter().getView(position, null, page.mainListView);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private EditText field() {
        return run.activity.findViewById(R.id.search_field_baha_rank);
    }

    /**
     * Matches by prefix, so "/trending/search?q=oil" also counts the same query sent with a later
     * offset.
     */
    private long requests(String path) {
        return server.requests().stream().filter(r -> r.startsWith(path)).count();
    }

    private BahaRankDetailsDialog dialog() {
        // Returns null while no dialog is shown, which lets tests wait for it to open or close.
        return (BahaRankDetailsDialog) run.activity.getSupportFragmentManager().findFragmentByTag("tag");
    }

    private WebView dialogWebView() {
        // Callers first wait until the dialog and its view exist, because both are dereferenced
        // here.
        return dialog().getView().findViewById(R.id.web_view);
    }

    @Test
    public void topicsShowCardsWithTheirSimilarStories() throws Exception {
        // Card 0 shows the first NewsServer topic, with column 1 as its title and column 3 as its
        // text. It holds two similar stories, which stay hidden until the toggle is pressed.
        View card = card(0);
        assertEquals(NewsServer.TOPICS[0][1], text(card, R.id.title));
        assertEquals("Finance Post", text(card, R.id.source));
        assertEquals("1" + run.activity.getString(R.string.hour_short), text(card, R.id.date));
        assertEquals(NewsServer.TOPICS[0][3], text(card, R.id.text));
        assertEquals("2", text(card, R.id.similar_count));
        View similar = card.findViewById(R.id.similar_0);
        assertEquals(NewsServer.TOPICS[0][1] + ", report 1", text(similar, R.id.title));
        assertEquals(View.GONE, similar.getVisibility());
        // the dark theme paints the similar stories like the card
        assertEquals(ContextCompat.getColor(run.activity, R.color.trending_card_bcgd), ((ColorDrawable) similar.getBackground()).getColor());

        // One press shows the similar stories and changes the label to show less. A second press
        // hides them again.
        card.findViewById(R.id.show_more_less).performClick();
        assertEquals(View.VISIBLE, similar.getVisibility());
        assertEquals(run.activity.getString(R.string.baha_rank_show_less), text(card, R.id.show_more_less));
        card.findViewById(R.id.show_more_less).performClick();
        assertEquals(View.GONE, similar.getVisibility());

        BahaRankURLImageView image = card.findViewById(R.id.image);
        // The image loads asynchronously. Its request carries size and quality first and ends with
        // the source and the encoded picture URL.
        AppRun.waitFor(() -> image.getDrawable() != null);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/trending/image?size=") && r.contains("&quality=")
                && r.endsWith("&src=news_page&url=https%3A%2F%2Fnews.example%2Fimg%2Ft1.jpg")));
    }

    @Test
    public void showAllListsTheTopicsArticlesAndBackReturns() throws Exception {
        // Card 1 is topic t2. Show all replaces the topics with that topic's article followed by
        // its two similar stories.
        card(1).findViewById(R.id.show_all).performClick();
        AppRun.waitFor(() -> ids().equals(Arrays.asList("t2", "t2-s0", "t2-s1")));
        assertTrue(server.requests().contains("/trending/topic?id=t2&src=news_page"));

        // The back key puts the topics back at once, as the immediate assertion shows, and sends
        // no second topic request.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("t1", "t2", "t3"), ids());
        assertEquals(1, requests("/trending/topic?"));

        card(0).findViewById(R.id.show_all).performClick();
        // Only the first ids are waited on, because t1's list has the same length as t2's.
        AppRun.waitFor(() -> ids().get(0).equals("t1") && ids().size() == 3 && ids().get(1).equals("t1-s0"));
        // The on-screen back button ends with exactly one topics request since setUp, together
        // with the three topics.
        page.findViewById(R.id.buttonBack).performClick();
        AppRun.waitFor(() -> requests("/trending/topics") == 1 && ids().equals(Arrays.asList("t1", "t2", "t3")));
    }

    @Test
    public void suggestionsFollowTheTypedTextAndATapSearchesIt() throws Exception {
        // One typed letter fetches suggestions. Three come back and the second is checked by text.
        field().setText("a");
        AppRun.waitFor(() -> page.liveListView.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, page.liveListView.getVisibility());
        assertEquals("Amazon", page.liveListView.getAdapter().getItem(1));
        assertTrue(server.requests().contains("/trending/suggest?q=a&src=news_page"));

        // Tapping a suggestion copies it into the field and searches for it, and the result list
        // replaces the suggestions.
        page.liveListView.performItemClick(page.liveListView.getAdapter().getView(1, null, page.liveListView), 1, 1);
        AppRun.waitFor(() -> requests("/trending/search?q=Amazon") == 1);
        assertEquals("Amazon", field().getText().toString());
        assertEquals(View.VISIBLE, page.mainListView.getVisibility());

        // Emptying the field returns to the topics, which are fetched once.
        field().setText("");
        AppRun.waitFor(() -> requests("/trending/topics") == 1);
    }

    @Test
    public void searchShowsResultsAndLoadsMoreFromTheNextOffset() throws Exception {
        field().setText("a");
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the field grows back when the keyboard closes: the search just made is not made again
        field().layout(field().getLeft(), field().getTop(), field().getRight(), field().getBottom() + 40);
        // A full first page and a cleared searchPerformedFlag together mark the search as
        // finished.
        AppRun.waitFor(() -> ids().size() == NewsServer.TRENDING_PAGE_SIZE && !page.searchPerformedFlag);
        assertEquals(1, requests("/trending/search?q=a&src=news_page"));

        // Building the last card of the first page asks for the next page, from the offset shown
        // in the request.
        card(NewsServer.TRENDING_PAGE_SIZE - 1);
        AppRun.waitFor(() -> ids().size() > NewsServer.TRENDING_PAGE_SIZE);
        assertTrue(server.requests().contains("/trending/search?q=a&src=news_page&from=20"));
        // After that one extra page the list holds every result the server gives for "a", a count
        // derived from its topic count.
        assertEquals(NewsServer.TOPICS.length * 3 * 4, ids().size());
        // refreshed results page again from the start
        page.refreshLayout.setRefreshing(true);
        page.onRefresh();
        AppRun.waitFor(() -> ids().size() == NewsServer.TRENDING_PAGE_SIZE && !page.refreshLayout.isRefreshing());
        // Loading more a second time repeats the same offset request, so that request is now
        // counted twice.
        card(NewsServer.TRENDING_PAGE_SIZE - 1);
        AppRun.waitFor(() -> ids().size() > NewsServer.TRENDING_PAGE_SIZE);
        assertEquals(2, requests("/trending/search?q=a&src=news_page&from=20"));

        field().setText("oil");
        // The Enter key searches as well. "oil" yields 12 results, starting with e0-t3.
        field().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppRun.waitFor(() -> ids().size() == 12 && ids().get(0).equals("e0-t3"));
    }

    @Test
    public void pullToRefreshRepeatsWhatIsShown() throws Exception {
        // the swipe shows the spinner, then asks for the refresh
        page.refreshLayout.setRefreshing(true);
        // On the topics, a refresh fetches the topics again and stops the spinner.
        page.onRefresh();
        AppRun.waitFor(() -> requests("/trending/topics") == 1 && !page.refreshLayout.isRefreshing());
        field().setText("oil");
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.waitFor(() -> requests("/trending/search?q=oil") == 1 && ids().size() == 12);
        // Once a search is shown, a refresh repeats that search instead of fetching the topics.
        page.onRefresh();
        AppRun.waitFor(() -> requests("/trending/search?q=oil") == 2);
    }

    @Test
    public void aCardOpensItsPageInTheDialogAndUpDownStepThroughTheList() throws Exception {
        // Tapping a card's main part opens the details dialog for that card.
        card(0).findViewById(R.id.main_part).performClick();
        AppRun.waitFor(() -> dialog() != null && dialog().getView() != null);
        String url = dialogWebView().getUrl();
        // The page URL carries the list order counted from 1, so position 0 gives order=1,
        // followed by the article id, its encoded URL and then aid and cid.
        assertTrue(url, url.startsWith("https://127.0.0.1:8772/trending/link?src=news_page&order=1&id=t1&url=https%3A%2F%2Fnews.example%2Ft1&aid=TT-NAPP1&cid="));
        // The WebView request carries a Basic Authorization header.
        assertTrue(shadowOf(dialogWebView()).getLastAdditionalHttpHeaders().get("Authorization").startsWith("Basic "));
        // Opening an article records its key as read.
        assertTrue(GlobalSettings.readTrendingNewsHashtable.containsKey(page.trendingArticleArrayList.get(0).getKey()));

        // Down moves to the next article in the list (order 2, t2) and marks it as read too. Up
        // moves back to order 1.
        dialog().getView().findViewById(R.id.tt_buttonDown).performClick();
        assertTrue(dialogWebView().getUrl().contains("&order=2&id=t2&"));
        assertTrue(GlobalSettings.readTrendingNewsHashtable.containsKey(page.trendingArticleArrayList.get(1).getKey()));
        dialog().getView().findViewById(R.id.tt_buttonUp).performClick();
        assertTrue(dialogWebView().getUrl().contains("&order=1&id=t1&"));

        // After the dialog closes, read cards paint their text grey: card 0 was opened and card 1
        // was stepped to, while card 2 keeps the theme colour.
        dialog().getView().findViewById(R.id.buttonBack).performClick();
        AppRun.waitFor(() -> dialog() == null);
        // the cards read show grey over the theme's colours, the others not
        int gray = ContextCompat.getColor(run.activity, R.color.read_news_gray);
        assertEquals(gray, ((TextView) card(0).findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(gray, ((TextView) card(1).findViewById(R.id.text)).getCurrentTextColor());
        assertTrue(gray != ((TextView) card(2).findViewById(R.id.title)).getCurrentTextColor());

        View card = card(2);
        // A similar story opens with its card's order, which is 3 for card 2, and with the similar
        // story's own id and URL. Its title then turns grey.
        card.findViewById(R.id.similar_1).performClick();
        AppRun.waitFor(() -> dialog() != null && dialog().getView() != null);
        assertTrue(dialogWebView().getUrl().contains("&order=3&id=t3-s1&url=https%3A%2F%2Fnews.example%2Ft3-s1&"));
        assertEquals(gray, ((TextView) card(2).findViewById(R.id.similar_1).findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void shareOffersTheInstalledNetworksAndOther() throws Exception {
        // Registers two apps that answer ACTION_SEND for plain text, so the share list has entries
        // to offer.
        List<ResolveInfo> apps = new ArrayList<>();
        for (String[] app : new String[][] {{"com.facebook.katana", "ShareHandler"}, {"com.google.android.gm", "ComposeActivityGmail"}}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app[0];
            info.activityInfo.name = app[0] + "." + app[1];
            apps.add(info);
        }
        shadowOf(run.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), apps);
        card(0).findViewById(R.id.main_part).performClick();
        AppRun.waitFor(() -> dialog() != null && dialog().getView() != null);
        dialog().getView().findViewById(R.id.share).performClick();
        AlertDialog networks = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListAdapter items = networks.getListView().getAdapter();
        // The share list shows each installed app under its display name, followed by an entry for
        // other apps, three entries in all.
        assertEquals(3, items.getCount());
        assertEquals(Arrays.asList("Facebook", "Gmail", run.activity.getString(R.string.other)),
                Arrays.asList(items.getItem(0).toString(), items.getItem(1).toString(), items.getItem(2).toString()));

        shadowOf(networks).clickOnItem(0);
        Intent facebook = shadowOf(run.activity).getNextStartedActivity();
        // Skips any activities started earlier until it reaches the one addressed to the first
        // app's package.
        while (!"com.facebook.katana".equals(facebook.getPackage()))
            facebook = shadowOf(run.activity).getNextStartedActivity();
        // The subject is the fixed prefix followed by the article title.
        assertEquals("Breaking News: " + NewsServer.TOPICS[0][1], facebook.getStringExtra(Intent.EXTRA_SUBJECT));

        dialog().getView().findViewById(R.id.share).performClick();
        // The third entry opens a chooser that wraps a send intent whose text is the article URL.
        shadowOf((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(2);
        Intent chooser = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://news.example/t1", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    // ------------------------------------------------------------ rules the jobs rest on

    private static InputStream json(String text) {
        // The parsers read streams, so the test text is encoded as UTF-8 bytes.
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void eachResponseKindParsesAndAMissingKeyDropsIt() {
        // The fields common to every response kind. Each case below adds the keys its kind also
        // requires.
        String article = "\"id\":\"a\",\"location\":\"l\",\"title\":\"T\",\"text\":\"x\",\"picture\":\"p\",\"publicationDate\":\"d\",\"source\":\"s\"";
        // A news article also needs wordCount. Without it the whole list is null, not an empty
        // list.
        assertEquals("a", ResultsJSONParser.buildNewsList(json("{\"news\":{\"articles\":[{" + article + ",\"wordCount\":\"1\"}]}}")).get(0).id);
        assertNull(ResultsJSONParser.buildNewsList(json("{\"news\":{\"articles\":[{" + article + "}]}}")));

        // A topic needs topicId, similarCount and topSimilar. The similar story is the same
        // article with the id b.
        ArrayList<TrendingArticle> topics = ResultsJSONParser.buildTopicsList(json("{\"topics\":[{" + article
                + ",\"topicId\":\"t\",\"similarCount\":\"1\",\"topSimilar\":[{" + article.replace("\"a\"", "\"b\"") + "}]}]}"));
        assertEquals("t", topics.get(0).topicId);
        assertEquals("b", topics.get(0).similarNewsVector.get(0).id);
        // Dropping similarCount and topSimilar makes the whole result null.
        assertNull(ResultsJSONParser.buildTopicsList(json("{\"topics\":[{" + article + ",\"topicId\":\"t\"}]}")));

        // A topic's response is flattened into one list: the main article first, then its similar
        // stories in order.
        ArrayList<TrendingArticle> topic = ResultsJSONParser.buildSimilarNewsList(json("{\"articles\":[{\"mainArticle\":{" + article
                + ",\"wordCount\":\"1\"},\"similarStories\":[{" + article.replace("\"a\"", "\"c\"") + ",\"wordCount\":\"2\"}]}]}"));
        assertEquals(Arrays.asList("a", "c"), Arrays.asList(topic.get(0).id, topic.get(1).id));
        // An entry with no mainArticle makes the result null.
        assertNull(ResultsJSONParser.buildSimilarNewsList(json("{\"articles\":[{\"similarStories\":[]}]}")));

        // Suggestions are the namedEntities strings in order. A suggestions object without them
        // gives null.
        assertEquals(Arrays.asList("A", "B"), SuggestionResultsJSONParser.buildResultList(json("{\"suggestions\":{\"namedEntities\":[\"A\",\"B\"]}}")));
        assertNull(SuggestionResultsJSONParser.buildResultList(json("{\"suggestions\":{}}")));
    }

    @Test
    public void aShortTextStillGivesAKey() {
        // The key is the title followed by the text, cut to at most 50 characters of text. "short"
        // is kept whole, giving Titleshort, while the 61-character text keeps only its first 50
        // characters.
        TrendingArticle article = new TrendingArticle();
        article.title = "Title";
        article.text = "short";
        assertEquals("Titleshort", article.getKey());
        article.text = "0123456789012345678901234567890123456789012345678901234567890";
        assertEquals("Title01234567890123456789012345678901234567890123456789", article.getKey());
    }
}
