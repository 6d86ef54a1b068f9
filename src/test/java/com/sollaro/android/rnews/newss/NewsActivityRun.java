/*
 * Builds NewsActivity through Robolectric's full setup and waits until both news lists have rows
 * and no page fetch is running, so each test starts from a settled screen. The static helpers read
 * headlines from a list's adapter and turn NewsServer article ids into headlines. The instance
 * helpers tap a row and then follow a chain from the details fragment to its pager, the current
 * page and that page's WebView. Each link in that chain needs the one before it to exist.
 */
package com.sollaro.android.rnews.newss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.sollaro.android.rnews.AppRun;
import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.customcomponents.TTPagerAdapter;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

/**
 * NewsActivity as the program opens it, with both news lists loaded from the stand-in server, and
 * the ways to look at its lists and at the article details it shows.
 */
class NewsActivityRun {
    final NewsActivity activity;
    final NewsFragment fragment;

    NewsActivityRun(Intent intent) throws Exception {
        // setup() drives the activity through create, start and resume, so its fragment and pages
        // exist by the next line.
        activity = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        fragment = activity.fragment;
        AppRun.waitFor(() -> loaded(fragment.newsPageMain) && loaded(fragment.newsPageTechnology));
    }

    /** A list that shows news and is not loading more. */
    static boolean loaded(NewsListPage page) {
        // Both parts are needed: rows can already be shown while a further page is still being
        // fetched.
        return page.newsListAdapter.getCount() > 0 && !page.newsListAdapter.moreNewsFetchingInProgress;
    }

    static List<String> headlines(NewsListPage page) {
        List<String> headlines = new ArrayList<>();
        for (int i = 0; i < page.newsListAdapter.getCount(); i++)
            headlines.add(page.newsListAdapter.getItem(i).headline);
        return headlines;
    }

    static String headline(String id) {
        for (NewsServer.Article article : NewsServer.ARTICLES)
            if (article.id.equals(id))
                return article.headline;
        // An unknown id fails the test at once instead of yielding null.
        throw new AssertionError(id);
    }

    /** Opens a page's search field, types the text and searches it, as the user does. */
    static void search(Activity activity, int field, String text) {
        // The search field stays hidden until the search button is pressed, which the visibility
        // check confirms.
        activity.findViewById(R.id.search_button).performClick();
        EditText editText = activity.findViewById(field);
        assertEquals(View.VISIBLE, editText.getVisibility());
        editText.setText(text);
        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps a row of a list, as the user opens an article. */
    void tap(NewsListPage page, int position) throws Exception {
        android.widget.ListView list = page.findViewById(R.id.tt_newsListView);
        // No row view is passed, and the position doubles as the id.
        list.performItemClick(null, position, position);
        // Waits until the details fragment is shown and its page has been given HTML.
        AppRun.waitFor(() -> details() != null && html() != null);
    }

    NewsDetailsFragment details() {
        return (NewsDetailsFragment) activity.getSupportFragmentManager().findFragmentByTag("NewsDetails");
    }

    ViewPager pager() {
        return details().getView().findViewById(R.id.tt_pagerNewsDetails);
    }

    NewsDetailsPage currentPage() {
        // The page at the pager's current index, taken from TTPagerAdapter.
        return (NewsDetailsPage) ((TTPagerAdapter) pager().getAdapter()).getPage(pager().getCurrentItem());
    }

    WebView webView() {
        return currentPage().findViewById(R.id.tt_mainWebView);
    }

    /** The HTML the current page last gave its WebView, or null. */
    String html() {
        // Returns null until the fragment and its view exist, so a waitFor can poll this before
        // the article opens.
        if (details() == null || details().getView() == null)
            return null;
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView()).getLastLoadDataWithBaseURL();
        return loaded == null ? null : loaded.data;
    }
}
