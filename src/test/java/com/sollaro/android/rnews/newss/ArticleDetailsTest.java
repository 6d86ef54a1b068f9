/*
 * Tests the news app's article details: opening an article from a list, paging through articles,
 * related symbols, links, sharing, going back, notification and widget entry, and text size. The
 * last group tests the parsers and tag processors these flows rely on. Before each test,
 * AppRun.server() supplies a local NewsServer that records request paths, and AppRun.freshApp
 * resets app state. NewsActivityRun starts the activity with an optional intent and exposes its
 * fragment, pages, WebView and page HTML. Tests call the WebView client's callbacks by hand and
 * use AppRun.waitFor to poll until background fetches have finished.
 */
package com.sollaro.android.rnews.newss;

import static com.sollaro.android.rnews.newss.NewsActivityRun.headline;
import static com.sollaro.android.rnews.newss.NewsActivityRun.headlines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollaro.android.rnews.AppRun;
import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.TTActivity;
import com.sollaro.android.rnews.customcomponents.InstallStockMarketsDialogFragment;
import com.sollaro.android.rnews.datafetching.NewsDataFetcher;
import com.sollaro.android.rnews.dataparsing.XMLParseSymbolsList;
import com.sollaro.android.rnews.datafetching.SymbolsListDataFetcher;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.model.SymbolsList;
import com.sollaro.android.rnews.util.GlobalSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import newsserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsTest {

    /**
     * The server records each request path, and tests clear that record before the step whose
     * requests they check.
     */
    private NewsServer server;
    /**
     * Each test assigns this field itself; helpers such as client() use it, so those helpers need
     * it set first.
     */
    private NewsActivityRun run;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        AppRun.freshApp();
    }

    /**
     * Returns the WebViewClient the app set on the article WebView, read through the Robolectric
     * shadow.
     */
    private WebViewClient client() {
        return shadowOf(run.webView()).getWebViewClient();
    }

    /** What the WebView does when the page has loaded: the related symbols are fetched then. */
    private NewsRelevantSymbolsView relatedSymbols() throws Exception {
        // Robolectric's WebView does not load pages itself, so the page-finished callback is
        // called directly to start the related-symbols fetch.
        client().onPageFinished(run.webView(), "file:///android_asset/");
        LinearLayout holder = run.currentPage().findViewById(R.id.news_relevant_symbols_holder);
        // Waits until the fetch has added a symbols view to the holder, then returns the first
        // child.
        AppRun.waitFor(() -> holder.getChildCount() > 0);
        return (NewsRelevantSymbolsView) holder.getChildAt(0);
    }

    /**
     * Returns the first ListView among the view's direct children, or fails the test if there is
     * none.
     */
    private static ListView symbolRows(NewsRelevantSymbolsView view) {
        for (int i = 0; i < view.getChildCount(); i++)
            if (view.getChildAt(i) instanceof ListView)
                return (ListView) view.getChildAt(i);
        throw new AssertionError("no symbol list");
    }

    @Test
    public void articlePageShowsTheComposedDetails() throws Exception {
        // A null intent starts the activity with no article id, so it opens on the lists.
        run = new NewsActivityRun(null);
        run.tap(run.fragment.newsPageMain, 0);
        String html = run.html();
        // The composed page must contain the headline, stylesheet, picture, caption and author,
        // video embed, tweet, symbol chart, linked article, keyword link and importance marker. No
        // custom tag may be left unprocessed.
        assertTrue(html.contains("<h1>" + headline("1001") + "</h1>"));
        assertTrue(html.contains("href=\"styledefault.css\""));
        assertTrue(html.contains("<img src=\"http://127.0.0.1:8771/image?id=img1001&size=big\""));
        assertTrue(html.contains("Wire photo") && html.contains("Anna Berger"));
        assertTrue(html.contains("src=\"https://www.youtube.com/embed/vid42?controls=1\""));
        assertTrue(html.contains("<blockquote class=\"tweet\">Tweet 777: prices are easing</blockquote>"));
        assertTrue(html.contains("<img src=http://127.0.0.1:8771/images/chart-ALP-dark.png/>"));
        assertTrue(html.contains("<a href=ttnewsid:1004>inflation easing</a>"));
        assertTrue(html.contains("<a href=\"keyword~INFLATION\">INFLATION</a>"));
        assertTrue(html.contains("<span class=\"news_important\"></span>"));
        assertFalse(html.contains("<baha-"));
        // Opening an article records its id as read.
        assertTrue(GlobalSettings.isNewsHashtableContains("1001"));
    }

    /**
     * The sw600dp qualifier selects the tablet layout, which TTActivity reports through its static
     * isTablet flag.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheArticleOpensInADialog() throws Exception {
        run = new NewsActivityRun(null);
        assertTrue(TTActivity.isTablet);
        // the third article beside the list keeps its negative-impact colour over the theme's
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.news_headline_background_negative_impact_red),
                ((android.graphics.drawable.ColorDrawable) run.fragment.newsPageMain.thirdNewsView.getBackground()).getColor());
        run.tap(run.fragment.newsPageMain, 0);
        // On a tablet the article opens in a dialog and uses the tablet stylesheet.
        assertTrue(run.details().getDialog().isShowing());
        assertTrue(run.html().contains("styledefaulttablet"));
        // on tablets the first three articles stand beside the list, which starts at the fourth
        assertTrue(run.html().contains(headline("1004")));
    }

    @Test
    public void nextAndPreviousStepThroughTheListAndMarkArticlesRead() throws Exception {
        run = new NewsActivityRun(null);
        // On a phone, row 1 is article 1002.
        run.tap(run.fragment.newsPageMain, 1);
        assertTrue(run.html().contains(headline("1002")));
        // The down button opens the next article in list order and marks it read.
        run.details().getView().findViewById(R.id.tt_buttonDown).performClick();
        AppRun.waitFor(() -> run.html() != null && run.html().contains(headline("1003")));
        assertTrue(GlobalSettings.isNewsHashtableContains("1003"));
        // Swiping the pager moves forward the same way, and the up button steps back to 1003.
        run.pager().setCurrentItem(run.pager().getCurrentItem() + 1);
        AppRun.waitFor(() -> run.html() != null && run.html().contains(headline("1004")));
        assertTrue(GlobalSettings.isNewsHashtableContains("1004"));
        run.details().getView().findViewById(R.id.tt_buttonUp).performClick();
        AppRun.waitFor(() -> run.html() != null && run.html().contains(headline("1003")));
    }

    @Test
    public void moreArticlesComeFromTheListTheArticleCameFrom() throws Exception {
        run = new NewsActivityRun(null);
        // Searching the overview for "at" changes the request it makes; the wait ends once that
        // search request was made and the list has loaded.
        NewsActivityRun.search(run.activity, R.id.search_field_news, "at");
        AppRun.waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("search=at&")) && NewsActivityRun.loaded(run.fragment.newsPageMain));
        // the technology list fetches last; the searched overview still pages on with its search
        NewsListPage technology = run.fragment.newsPageTechnology;
        // The technology list is refreshed after the search, so it is the most recent list
        // fetched. The check below shows paging still follows the list the article came from.
        server.requests().clear();
        technology.onRefresh();
        AppRun.waitFor(() -> NewsActivityRun.loaded(technology) && server.requests().stream().anyMatch(r -> r.contains("newsCategory=52")));
        server.requests().clear();
        // the second last article: its page is the second last, so the next page is asked for
        run.tap(run.fragment.newsPageMain, 3);
        AppRun.waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("/news?list=standard&search=at&") && r.endsWith("&page=2")));
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("newsCategory=52")));

        // Back returns to the lists; opening row 3 of the technology list then pages that list by
        // its category, without the overview.
        run.activity.onBackPressed();
        server.requests().clear();
        run.tap(technology, 3);
        AppRun.waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("/news?list=regular&newsCategory=52&") && r.endsWith("&page=2")));
        assertFalse(server.requests().stream().anyMatch(r -> r.startsWith("/news?list=standard")));
    }

    @Test
    public void relatedSymbolsListTheArticlesCompaniesAndOpenTheMarketsApp() throws Exception {
        run = new NewsActivityRun(null);
        run.tap(run.fragment.newsPageMain, 0);
        NewsRelevantSymbolsView symbols = relatedSymbols();
        // The related symbols are asked for by ISIN, each followed by '+', with name, ticker and
        // ISIN info and the last price, change in percent and delay.
        assertTrue(server.requests().contains("/symbols?isin=AT0000000001+AT0000000002+&info=name,ticker,isin&quote=last,changePercent,delay"));
        ListView rows = symbolRows(symbols);
        // The first row shows the symbol's name, the last price to two decimals, and the change
        // starting with its sign.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Alpen Motoren AG", ((TextView) first.findViewById(R.id.tt_name)).getText().toString());
        assertEquals("54.20", ((TextView) first.findViewById(R.id.tt_second)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.tt_first)).getText().toString().startsWith("+1.35"));

        // not installed: the install dialog
        rows.performItemClick(first, 0, 0);
        AppRun.waitFor(() -> true);
        assertTrue(run.activity.getSupportFragmentManager().findFragmentByTag("") instanceof InstallStockMarketsDialogFragment);

        // installed: the app opens on the tapped symbol
        PackageInfo markets = new PackageInfo();
        markets.packageName = "com.sollaro.android";
        shadowOf(run.activity.getPackageManager()).installPackage(markets);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent intent = shadowOf(run.activity).getNextStartedActivity();
        // Skips other started intents until one targets the markets app's package.
        while (!"com.sollaro.android".equals(intent.getComponent().getPackageName()))
            intent = shadowOf(run.activity).getNextStartedActivity();
        // The app gets the tapped row's index and every listed symbol id, each followed by ';'.
        assertEquals(1, intent.getIntExtra("SELECTED_SYMBOL_INDEX", -1));
        assertEquals("1;2;", intent.getStringExtra("SYMBOLS_ID_STRING"));

        // the name header sorts the rows by name, the second tap backwards
        symbols.nameTextView.performClick();
        symbols.nameTextView.performClick();
        rows = symbolRows(symbols);
        assertEquals("Donau Energie AG", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tt_name)).getText().toString());
    }

    @Test
    public void hiddenSymbolsAreLeftOutOfTheIdsTheMarketsAppGets() throws Exception {
        run = new NewsActivityRun(null);
        run.tap(run.fragment.newsPageMain, 0);
        PackageInfo markets = new PackageInfo();
        markets.packageName = "com.sollaro.android";
        shadowOf(run.activity.getPackageManager()).installPackage(markets);
        News news = run.currentPage().getNews();
        relatedSymbols();
        // Marks the first symbol as off screen, rebuilds the derived lists and reports the fetch
        // again, so the view is rebuilt from the changed list.
        news.relevantSymbols.getSymbolAt(0).setOnScreen(false);
        news.relevantSymbols.createSubordinateLists();
        run.currentPage().newsRelevantSymbolsFetched();
        ListView rows = symbolRows((NewsRelevantSymbolsView) ((LinearLayout) run.currentPage().findViewById(R.id.news_relevant_symbols_holder)).getChildAt(0));
        // The hidden symbol leaves one row, and the ids passed to the markets app include only the
        // shown symbol's.
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent intent = shadowOf(run.activity).getNextStartedActivity();
        while (!"com.sollaro.android".equals(intent.getComponent().getPackageName()))
            intent = shadowOf(run.activity).getNextStartedActivity();
        assertEquals("2;", intent.getStringExtra("SYMBOLS_ID_STRING"));
    }

    @Test
    public void linksOpenLinkedArticlesKeywordsAndOtherPages() throws Exception {
        run = new NewsActivityRun(null);
        run.tap(run.fragment.newsPageMain, 0);
        // An internal article link is handled by the app, which returns true and opens that
        // article in the details.
        assertTrue(client().shouldOverrideUrlLoading(run.webView(), "ttnewsid:1004"));
        AppRun.waitFor(() -> run.html().contains(headline("1004")));
        // A link to an article's detail page on the news site also opens that article inside the
        // app.
        client().shouldOverrideUrlLoading(run.webView(), "http://www.newsportal.example/news/details/1003");
        AppRun.waitFor(() -> run.html().contains(headline("1003")));

        // Any other web address is passed to the system as an ACTION_VIEW intent carrying the same
        // address.
        client().shouldOverrideUrlLoading(run.webView(), "https://elsewhere.example/page");
        Intent view = shadowOf(run.activity).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(view.getAction()))
            view = shadowOf(run.activity).getNextStartedActivity();
        assertEquals("https://elsewhere.example/page", view.getDataString());

        // the article shown now is 1003, whose keyword is oil
        client().shouldOverrideUrlLoading(run.webView(), "keyword~OIL");
        AppRun.waitFor(() -> headlines(run.fragment.newsPageMain).equals(Arrays.asList(headline("1003"))));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("&keywordId=31&")));
        assertEquals(NewsActivity.LIST, run.activity.listOrDetails);
    }

    @Test
    public void shareOffersTheArticlesLink() throws Exception {
        run = new NewsActivityRun(null);
        // Row 2 is article 1003. Share starts a chooser wrapping an ACTION_SEND intent, with the
        // article's page address as text and the headline, after a fixed prefix, as subject.
        run.tap(run.fragment.newsPageMain, 2);
        run.details().getView().findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(run.activity).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()))
            chooser = shadowOf(run.activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://www.newsportal.example/news/details/1003", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("baha - the information company - " + headline("1003"), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backReturnsToTheListAfterTheWebViewsHistory() throws Exception {
        run = new NewsActivityRun(null);
        run.tap(run.fragment.newsPageMain, 0);
        // The left arrow and a tap on the symbol name both return the activity to the list.
        run.details().getView().findViewById(R.id.arrow_left).performClick();
        assertEquals(NewsActivity.LIST, run.activity.listOrDetails);
        assertTrue(run.fragment.isVisible());

        run.tap(run.fragment.newsPageMain, 1);
        run.details().getView().findViewById(R.id.tt_symbolName).performClick();
        assertEquals(NewsActivity.LIST, run.activity.listOrDetails);

        run.tap(run.fragment.newsPageMain, 2);
        WebView webView = run.webView();
        // While the WebView has history, back calls goBack once and stays on details; with no
        // history, back returns to the list.
        shadowOf(webView).setCanGoBack(true);
        run.activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(NewsActivity.DETAILS, run.activity.listOrDetails);
        shadowOf(webView).setCanGoBack(false);
        run.activity.onBackPressed();
        assertEquals(NewsActivity.LIST, run.activity.listOrDetails);
    }

    @Test
    public void notificationOpensItsArticleOnceAndWidgetFetchesOneNotInTheList() throws Exception {
        // The notification's "news_id" extra opens that article. The id is then reset to "-1", so
        // showing and refreshing the list does not open it again.
        run = new NewsActivityRun(new Intent().putExtra("news_id", "1003"));
        AppRun.waitFor(() -> run.html() != null && run.html().contains(headline("1003")));
        assertEquals("-1", run.activity.getNotificationNewsId());
        run.activity.showNewsList();
        run.fragment.newsPageMain.onRefresh();
        AppRun.waitFor(() -> NewsActivityRun.loaded(run.fragment.newsPageMain));
        assertEquals(NewsActivity.LIST, run.activity.listOrDetails);

        // 1012 is on a later page, so it is fetched by its id
        run = new NewsActivityRun(new Intent().putExtra("News ID", "1012"));
        AppRun.waitFor(() -> run.html() != null && run.html().contains(headline("1012")));
        assertEquals("-1", run.activity.getFromWidgetNewsId());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void textSizeAppliesToTheArticleAndTheSymbolRows() throws Exception {
        // The big text size is set before the activity starts, so the page's text zoom reads 120.
        GlobalSettings.setCurrentAppTextSize(RuntimeEnvironment.getApplication(), GlobalSettings.AppTextSize.BIG);
        run = new NewsActivityRun(null);
        run.tap(run.fragment.newsPageMain, 0);
        assertEquals(120, run.webView().getSettings().getTextZoom());
        ListView rows = symbolRows(relatedSymbols());
        TextView name = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tt_name);
        float big = run.activity.getResources().getDimension(R.dimen.font_size_listview_big);
        // The symbol rows use the big list font dimension; at xhdpi that size converts back to 17
        // sp.
        assertEquals(big, name.getTextSize(), 0.01);
        assertEquals(17, TypedValue.deriveDimension(TypedValue.COMPLEX_UNIT_SP, big, run.activity.getResources().getDisplayMetrics()), 0.01);
    }

    // ------------------------------------------------------------ rules the jobs rest on

    @Test
    public void detailsWithoutAHeadlineKeepWhatCameBefore() throws Exception {
        // The parser is private, so it is reached by reflection, and any exception it throws
        // arrives wrapped in InvocationTargetException.
        Method parse = NewsDataFetcher.class.getDeclaredMethod("parseNewsDetailsXMLresult", InputStream.class, News.class);
        parse.setAccessible(true);
        News news = new News();
        news.id = "1";
        // The article has an id, time, source and body but no headline. If the parser throws, the
        // cause must be a NullPointerException; if it does not throw, the test goes on.
        String xml = "<NewsArticles><NewsArticle id=\"7\" dateTime=\"2026-01-01T10:00:00\" sourceName=\"Wire\"><Article>Body</Article></NewsArticle></NewsArticles>";
        try {
            parse.invoke(new NewsDataFetcher(RuntimeEnvironment.getApplication()), new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), news);
        } catch (java.lang.reflect.InvocationTargetException expected) {
            assertTrue(expected.getCause() instanceof NullPointerException);
        }
        // Fields read before the missing headline keep their values, the headline stays null and
        // the news reports no details.
        assertEquals("7", news.id);
        assertEquals("Wire", news.sourceName);
        assertNull(news.headline);
        assertFalse(news.hasDetails());
    }

    @Test
    public void customTagsBecomeHtml() {
        News news = new News();
        // The tweet tag with id 5 takes its text from the news item's tweets list.
        news.tweets.add("<p>tweet 5 text</p>");
        // With "day_theme", the symbol chart uses its light image. Each video, chart and image
        // caption is followed by an opened paragraph.
        String html = BahaCustomTagsProcessor.process("<baha-yt data-videoid=\"abc\" data-title=\"Clip\"></baha-yt>"
                + "<baha-twitter data-tweetid=\"5\" data-theme=\"dark\"></baha-twitter>"
                + "<baha-symbol-chart data-src-sm-dark=dark.png data-src-sm-light=light.png data-caption=\"Chart\"></baha-symbol-chart>"
                + "<baha-image data-src=pic.png data-caption=\"Pic\"></baha-image>", news, "day_theme");
        assertEquals("<div class=\"videoWrapper\"><iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/abc?controls=1\" frameborder=\"0\"></iframe></div>"
                + "<span class=\"caption\">Clip</span><p><p>tweet 5 text</p><p>"
                + "<div class=\"image\"><img src=light.png/></div><span class=\"caption\">Chart</span><p>"
                + " <div class=\"image\"><img src=pic.png/></div><span class=\"caption\">Pic</span><p>", html);
        // A span carrying a news link becomes an anchor with the internal ttnewsid scheme around
        // the same text.
        assertEquals("See <a href=ttnewsid:42>the other story</a>.",
                LinkedNewsTagsProcessor.process("See <span class=\"ttNewsSelectForSpan\" data-news-link=\"42\">the other story</span>."));
    }

    @Test
    public void relatedSymbolsAreAskedForByIsin() throws Exception {
        server.requests().clear();
        // The ISINs are requested in the order given, each followed by '+'.
        SymbolsList list = new SymbolsListDataFetcher(RuntimeEnvironment.getApplication())
                .fetchRelevantSymbolsList(new ArrayList<>(Arrays.asList("US0000000003", "AT0000000002")));
        // a usage-data post of an earlier test may still arrive at /collect meanwhile
        assertEquals(Arrays.asList("/symbols?isin=US0000000003+AT0000000002+&info=name,ticker,isin&quote=last,changePercent,delay"),
                server.requests().stream().filter(request -> !request.equals("/collect")).toList());
        // Both symbols come back, in the order requested.
        assertEquals(2, list.getSymbolsCount());
        assertEquals("Pacific Chips Inc.", list.getSymbolAt(0).getName());
    }

    @Test
    public void aBadNumberInASymbolLeavesTheOthersParsed() throws Exception {
        // The first symbol's quote holds values that are not numbers; the second has valid ones.
        String xml = "<Symbols><Symbol id=\"1\" name=\"A\"><Quote last=\"n/a\" changePercent=\"x\"/></Symbol>"
                + "<Symbol id=\"2\" name=\"B\"><Quote last=\"12.5\" changePercent=\"-1\"/></Symbol></Symbols>";
        SymbolsList list = XMLParseSymbolsList.parseSymbolsXMLresult(RuntimeEnvironment.getApplication(),
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), true, new SymbolsList("test"), false);
        // The list still counts as fetched with both symbols. The unparsable last price shows
        // "0.00", and the valid one is formatted to two decimals.
        assertTrue(list.areDataFetched());
        assertEquals(2, list.getSymbolsCount());
        assertEquals("0.00", list.getSymbolAt(0).quote.getLast());
        assertEquals("12.50", list.getSymbolAt(1).quote.getLast());
    }
}
