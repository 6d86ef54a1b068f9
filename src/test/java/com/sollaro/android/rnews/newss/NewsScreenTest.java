/*
 * Robolectric tests drive the news screen, an activity and its fragment with several list pages,
 * against a local news server that records each request path, so tests can check which list,
 * search and page was fetched. setUp takes the server and resets the app before each test, and
 * open() builds the screen through NewsActivityRun and keeps its activity and fragment in fields
 * for the helpers below. Lists, images and dialogs appear asynchronously, so tests poll with
 * AppRun.waitFor until a condition holds before they assert. The helpers only delegate to
 * NewsActivityRun or read views and colors, so each test reads as a sequence of user actions and
 * expected screen state.
 */
package com.sollaro.android.rnews.newss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.sollaro.android.rnews.AppRun;
import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.customcomponents.InstallStockMarketsDialogFragment;
import com.sollaro.android.rnews.information.InformationActivity;
import com.sollaro.android.rnews.model.KeywordElement;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.settings.SettingsActivity;
import com.sollaro.android.rnews.util.GlobalSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import newsserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class NewsScreenTest {

    /**
     * Shared with every test; requests() holds the paths the server has received and is cleared
     * where a test must see only the requests made after that point.
     */
    private NewsServer server;
    /**
     * Set only by open(), so a test must call open() before any helper that reads the screen;
     * tests that change settings do so before open() so the screen sees them at startup.
     */
    private NewsActivity activity;
    private NewsFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Runs before every test: the server is taken first, then freshApp is called, and any
        // setting a test needs is written after this and before open().
        server = AppRun.server();
        AppRun.freshApp();
    }

    private void open() throws Exception {
        // The activity and fragment are copied out of the run object so the helpers and assertions
        // can reach them directly.
        NewsActivityRun run = new NewsActivityRun(null);
        activity = run.activity;
        fragment = run.fragment;
    }

    private static boolean loaded(NewsListPage page) {
        return NewsActivityRun.loaded(page);
    }

    private static List<String> headlines(NewsListPage page) {
        return NewsActivityRun.headlines(page);
    }

    private static String headline(String id) {
        return NewsActivityRun.headline(id);
    }

    /**
     * A null convertView makes the adapter build a fresh row each time, with the page's list view
     * as parent; asking for the last row is also how the tests trigger loading the next page.
     */
    private View row(NewsListPage page, int position) {
        return page.newsListAdapter.getView(position, null, page.findViewById(R.id.tt_newsListView));
    }

    /**
     * Resolves a color resource to the packed ARGB int, which is what ColorDrawable.getColor and
     * getCurrentTextColor return for comparison.
     */
    private int color(int resource) {
        return ContextCompat.getColor(activity, resource);
    }

    private void search(int field, String text) throws Exception {
        NewsActivityRun.search(activity, field, text);
    }

    @Test
    public void overviewAndTechnologyListsShowTheirRows() throws Exception {
        // Marking 1004 read before the screen opens makes its row, the fourth in the overview
        // list, draw its headline in read gray.
        GlobalSettings.putToReadNewsHashtable("1004", "", null);
        open();
        assertEquals(Arrays.asList(headline("1001"), headline("1002"), headline("1003"), headline("1004"), headline("1005")),
                headlines(fragment.newsPageMain).subList(0, 5));
        assertEquals(Arrays.asList(headline("1002"), headline("1005"), headline("1007"), headline("1009"), headline("1011")),
                headlines(fragment.newsPageTechnology));

        // the phone's first row: big image, headline
        View header = row(fragment.newsPageMain, 0);
        assertEquals(headline("1001"), ((TextView) header.findViewById(R.id.list_header_text_view)).getText().toString());
        ImageView big = header.findViewById(R.id.list_header_image_view);
        // Images arrive asynchronously, so the test polls until a drawable is set; the header
        // image is then expected 320 wide, while the small row image below is expected 64.
        AppRun.waitFor(() -> big.getDrawable() != null);
        assertEquals(320, big.getDrawable().getIntrinsicWidth());

        View notified = row(fragment.newsPageMain, 1);
        assertEquals(color(R.color.news_headline_background_notified_blue), ((ColorDrawable) notified.getBackground()).getColor());
        // The age label is the number of hours followed by the localized short hour suffix, here 2
        // hours.
        assertEquals("2" + activity.getString(R.string.hour_short), ((TextView) notified.findViewById(R.id.tt_textViewDateTime)).getText().toString());
        ImageView small = notified.findViewById(R.id.tt_newsImage);
        AppRun.waitFor(() -> small.getDrawable() != null);
        assertEquals(64, small.getDrawable().getIntrinsicWidth());
        // Row 2 is 1003, drawn with the negative-impact red, and row 1 of the technology list is
        // 1005, drawn with the positive-impact green.
        assertEquals(color(R.color.news_headline_background_negative_impact_red), ((ColorDrawable) row(fragment.newsPageMain, 2).getBackground()).getColor());
        assertEquals(color(R.color.news_headline_background_positive_impact_green), ((ColorDrawable) row(fragment.newsPageTechnology, 1).getBackground()).getColor());
        TextView read = row(fragment.newsPageMain, 3).findViewById(R.id.tt_textViewHeadline);
        assertEquals(color(R.color.read_news_gray), read.getCurrentTextColor());
    }

    @Test
    public void pullToRefreshLoadsTheFirstPageAgain() throws Exception {
        open();
        // Cleared so the check below can only succeed on a page-1 request made by the refresh
        // itself.
        server.requests().clear();
        fragment.newsPageMain.onRefresh();
        AppRun.waitFor(() -> server.requests().contains("/news?list=standard&page=1") && loaded(fragment.newsPageMain));
        // After the reload completes the pull-to-refresh spinner must be stopped.
        assertFalse(fragment.newsPageMain.refreshLayout.isRefreshing());
        assertEquals(headline("1001"), headlines(fragment.newsPageMain).get(0));

        // the five-minute refresh of each page ends with the screen
        org.robolectric.android.controller.ActivityController<NewsActivity> screen = Robolectric.buildActivity(NewsActivity.class).setup();
        // A second screen is built only to reach the timer threads of both pages; destroying it
        // must end them, and each join waits at most five seconds before the liveness check.
        Thread main = screen.get().fragment.newsPageMain.timerThread, technology = screen.get().fragment.newsPageTechnology.timerThread;
        screen.destroy();
        main.join(5000);
        technology.join(5000);
        assertFalse(main.isAlive() || technology.isAlive());
    }

    @Test
    public void loadingMoreStopsAtTheFirstEmptyPage() throws Exception {
        open();
        NewsListAdapter adapter = fragment.newsPageMain.newsListAdapter;
        // Each round asks for the last row and waits until no fetch is in progress and either more
        // rows arrived or the adapter marked everything fetched; the loop ends when allNewsFetched
        // is set.
        while (!adapter.allNewsFetched) {
            int before = adapter.getCount();
            row(fragment.newsPageMain, before - 1);
            AppRun.waitFor(() -> !adapter.moreNewsFetchingInProgress && (adapter.getCount() > before || adapter.allNewsFetched));
        }
        // By then every server article is listed and page 4 has been requested.
        assertEquals(NewsServer.ARTICLES.length, adapter.getCount());
        assertTrue(server.requests().contains("/news?list=standard&page=4"));
        row(fragment.newsPageMain, adapter.getCount() - 1);
        // The condition is already true, so this only gives the screen the chance waitFor provides
        // before the absence of a page-5 request is checked.
        AppRun.waitFor(() -> true);
        assertFalse(server.requests().contains("/news?list=standard&page=5"));
    }

    @Test
    public void searchFiltersEachListAndEndsWithTheArrow() throws Exception {
        open();
        search(R.id.search_field_news, "oil");
        AppRun.waitFor(() -> headlines(fragment.newsPageMain).equals(Arrays.asList(headline("1003"))));
        // dateFrom is midnight of a date the test does not fix, so the request is matched by
        // pattern; the request list is the failure message.
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.matches("/news\\?list=standard&search=oil&dateFrom=\\d{4}-\\d\\d-\\d\\dT00:00:00&page=1")));
        // its empty page 2 ends that list; the next search with six matches pages on
        row(fragment.newsPageMain, 0);
        AppRun.waitFor(() -> fragment.newsPageMain.newsListAdapter.allNewsFetched);
        search(R.id.search_field_news, "at");
        // Six matches arrive as five on page 1, and asking for row 4, the last one, loads the
        // sixth from page 2.
        AppRun.waitFor(() -> headlines(fragment.newsPageMain).size() == 5);
        row(fragment.newsPageMain, 4);
        AppRun.waitFor(() -> headlines(fragment.newsPageMain).size() == 6);

        search(R.id.search_field_news, "nothing like this");
        TextView noMatching = activity.findViewById(R.id.noMatchingNews);
        // A search with no matches shows the no-matching message instead of rows.
        AppRun.waitFor(() -> noMatching.getVisibility() == View.VISIBLE);

        // The left arrow ends the search: the field and the message are hidden again and the
        // unfiltered list, at least five rows, returns.
        activity.findViewById(R.id.arrow_left).performClick();
        AppRun.waitFor(() -> headlines(fragment.newsPageMain).size() >= 5);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.search_field_news).getVisibility());
        assertEquals(View.INVISIBLE, noMatching.getVisibility());

        ((ViewPager) activity.findViewById(R.id.mainPager)).setCurrentItem(1);
        search(R.id.search_field_technology, "battery");
        AppRun.waitFor(() -> headlines(fragment.newsPageTechnology).equals(Arrays.asList(headline("1007"))));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("list=regular&newsCategory=52&") && r.contains("&search=battery&page=1")));
    }

    @Test
    public void keywordSearchListsTheKeywordsArticles() throws Exception {
        open();
        // Searching by keyword 11 from article 1001 lists 1001 and 1004, requests with keywordId,
        // and puts the keyword's name into the search field.
        activity.searchByKeyword("1001", new KeywordElement("11", "inflation"));
        AppRun.waitFor(() -> headlines(fragment.newsPageMain).equals(Arrays.asList(headline("1001"), headline("1004"))));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("&keywordId=11&page=1")));
        assertEquals("inflation", ((EditText) activity.findViewById(R.id.search_field_news)).getText().toString());
    }

    @Test
    public void tabsSwitchPagesAndEachPageKeepsItsSearch() throws Exception {
        open();
        search(R.id.search_field_news, "oil");
        AppRun.waitFor(() -> headlines(fragment.newsPageMain).size() == 1);
        ViewPager pager = activity.findViewById(R.id.mainPager);

        // Each tab selects its pager item (0, 1, 2); leaving the news page hides its field and
        // shows the search button, while the technology list keeps its five rows untouched by the
        // news search.
        activity.findViewById(R.id.technologyTabName).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.search_field_news).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_button).getVisibility());
        assertEquals(5, headlines(fragment.newsPageTechnology).size());

        activity.findViewById(R.id.baharankTabName).performClick();
        assertEquals(2, pager.getCurrentItem());

        activity.findViewById(R.id.newsTabName).performClick();
        assertEquals(0, pager.getCurrentItem());
        EditText field = activity.findViewById(R.id.search_field_news);
        // Returning to the news tab shows its field again with "oil" still in it, so each page
        // keeps its own search.
        assertEquals(View.VISIBLE, field.getVisibility());
        assertEquals("oil", field.getText().toString());
    }

    @Test
    public void drawerOpensScreensAndOtherApps() throws Exception {
        open();
        activity.findViewById(R.id.show_menu_button).performClick();
        // Idling the main looper for a second runs the open animation; computeScroll and a second
        // idle settle the drawer before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // the drawer slides in as the frames draw it
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.computeScroll();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(activity.findViewById(R.id.left_drawer)));

        activity.findViewById(R.id.optionSettings).performClick();
        // getNextStartedActivity takes the next intent the activity started, so each check sees
        // the intent from the click just before it.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.optionInformation).performClick();
        assertEquals(InformationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // not installed: the install dialog, Download opening the store and Later closing it
        activity.findViewById(R.id.optionStockMarkets).performClick();
        AppRun.waitFor(() -> true);
        // The stock markets app is not installed, so the click must show the install dialog
        // fragment.
        DialogFragment install = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(install instanceof InstallStockMarketsDialogFragment);
        ((AlertDialog) install.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> true);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.sollaro.android", store.getDataString());
        activity.findViewById(R.id.optionCurrencyConverter).performClick();
        AppRun.waitFor(() -> true);
        // The currency converter click shows another dialog; it is the last fragment in the
        // manager, and its negative button must close it.
        AlertDialog later = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().getFragments().get(activity.getSupportFragmentManager().getFragments().size() - 1)).getDialog();
        later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.waitFor(() -> true);
        assertFalse(later.isShowing());

        // installed: the app is launched
        PackageInfo crypto = new PackageInfo();
        crypto.packageName = "com.sollaro.android.crypto";
        shadowOf(activity.getPackageManager()).installPackage(crypto);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.sollaro.android.crypto");
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.sollaro.android.crypto";
        info.activityInfo.name = "CryptoMain";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, info);
        activity.findViewById(R.id.optionCryptoMarkets).performClick();
        assertEquals("com.sollaro.android.crypto", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void tickerShowsHeadlinesAndEachOpensItsOwnArticle() throws Exception {
        // Turned on before open() so the fragment builds the ticker when the screen starts.
        GlobalSettings.setShowTicker(RuntimeEnvironment.getApplication(), true);
        open();
        TextView ticker = activity.findViewById(R.id.newsTicker);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.news_container).getVisibility());
        // the first three headlines and the one notified less than six hours ago (1005)
        assertEquals(headline("1001") + " * " + headline("1002") + " * " + headline("1003") + " * " + headline("1005") + " *",
                ticker.getText().toString());

        ClickableSpan[] spans = ((Spannable) ticker.getText()).getSpans(0, ticker.length(), ClickableSpan.class);
        // Spans come back in no guaranteed order, so they are sorted by start offset; the last
        // then belongs to 1005, the final ticker headline.
        Arrays.sort(spans, (a, b) -> ((Spannable) ticker.getText()).getSpanStart(a) - ((Spannable) ticker.getText()).getSpanStart(b));
        ClickableSpan last = spans[spans.length - 1];
        last.onClick(ticker);
        AppRun.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("NewsDetails") != null);
        NewsDetailsFragment details = (NewsDetailsFragment) activity.getSupportFragmentManager().findFragmentByTag("NewsDetails");
        // The details fragment must open on 1005 itself, found through the selected index into its
        // list, not on the first article.
        assertEquals("1005", details.mNewsList.get(details.getArguments().getInt("selected_news_index")).id);
    }

    @Test
    public void tickerTakesNotifiedNewsYoungerThanSixHoursOnly() throws Exception {
        open();
        ArrayList<News> list = new ArrayList<>();
        // "0" leaves notificationDateTime empty; the other ages set it that many hours plus one
        // minute in the past, so "1" is 1h01m old and "26" is 26h01m old.
        for (String age : new String[] {"0", "0", "0", "1", "26"}) {
            News news = new News();
            news.headline = "News " + list.size();
            news.notificationDateTime = age.equals("0") ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(System.currentTimeMillis() - Long.parseLong(age) * 3600_000L - 60_000L));
            list.add(news);
        }
        fragment.setTickerText(list);
        // The first three always appear, the 1h01m one is added, and the 26h01m one is left out;
        // the result is read from the static newsTickerText.
        assertEquals("News 0 * News 1 * News 2 * News 3 *", NewsFragment.newsTickerText);
    }

    @Test
    public void backTwiceExits() throws Exception {
        open();
        activity.onBackPressed();
        // The first back press only shows the press-again toast.
        assertEquals(activity.getString(R.string.click_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        SecurityManager previous = System.getSecurityManager();
        final int[] status = {-1};
        // The second press exits the process; this manager records the exit code and throws
        // instead, so the test JVM keeps running, while checkPermission allows every other check,
        // including restoring the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit trapped");
            }
        });
        try {
            activity.onBackPressed();
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so later tests run under the original manager even if the press
            // throws something else.
            System.setSecurityManager(previous);
        }
        // status starts at -1, so this holds only if exit was called, and with code 0.
        assertEquals(0, status[0]);
        assertTrue(activity.isFinishing());
    }
}
