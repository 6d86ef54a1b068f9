/*
 * A scrolling page that shows the full details of one news item in an embedded web view. The
 * constructor inflates the theme layout and sets up the web view, then onNewsChanged takes the
 * item at the given index from the fragment's list and starts a background fetch with this page as
 * consumer. The fetch callback, newsDetailsFetched, renders the item's HTML, sends a data-mining
 * action and may ask the fragment to add neighbouring pages. When the page finishes loading, the
 * custom client starts a relevant-symbols fetch, whose callback fills the symbols holder. Link
 * taps are intercepted and routed to another article fetch, a keyword search or an external app.
 */
package com.sollaro.android.rnews.newss;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.datamining.ADS;
import com.sollaro.android.rnews.datamining.Action;
import com.sollaro.android.rnews.model.KeywordElement;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.asynctasks.BackgroundNewsDetailsDataFetcherAsyncTask;
import com.sollaro.android.rnews.newss.asynctasks.BackgroundNewsRelevantSymbolsAsyncTask;
import com.sollaro.android.rnews.newss.customcomponents.CustomizedWebView;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.ThemeUtil;

import java.util.Date;

public class NewsDetailsPage extends ScrollView implements INewsDetailsConsumer
{
	private CustomizedWebView webView;
	private Activity activity;
	private News selectedNews;
	private BackgroundNewsDetailsDataFetcherAsyncTask backgroundNewsDetailsDataFetcherAsyncTask;
	private BackgroundNewsRelevantSymbolsAsyncTask backgroundNewsRelevantSymbolsAsyncTask;
	private NewsDetailsFragment newsDetailsFragment;
	private NewsRelevantSymbolsView newsRelevantSymbolsView;
	private LinearLayout newsRelevantSymbolsHolder;
	private String caller;
	/**
	 * Index into newsDetailsFragment.mNewsList; it can be out of range, in which case
	 * onNewsChanged keeps whatever selectedNews already held.
	 */
	private int mSelectedNewsIndex;
	public static final boolean TO_LEFT = false;
	public static final boolean TO_RIGHT = true;
	/**
	 * These two flags start false and are set only by addMoreWhenFetch, after which exactly one is
	 * true; newsDetailsFetched reads them once the fetch completes.
	 */
	boolean addToRight = false;
	boolean addToLeft = false;

	public NewsDetailsPage(
			Activity activity,
			int selectedNewsIndex,
			NewsDetailsFragment newsDetailsFragment,
			String dataMiningCommingFrom)
	{
		super(activity);

		this.activity = activity;
		this.mSelectedNewsIndex = selectedNewsIndex;
		this.newsDetailsFragment = newsDetailsFragment;
		this.caller = dataMiningCommingFrom;

		// createComponents must run first, because the fetch started by onNewsChanged renders into
		// webView when it completes.
		createComponents();
		onNewsChanged(mSelectedNewsIndex);
	}

	private void createComponents()
	{
		int newsDetailsPageLayout = ThemeUtil.getNewsDetailsPageLayout(activity);
		View.inflate(activity, newsDetailsPageLayout, this);

		newsRelevantSymbolsHolder = findViewById(R.id.news_relevant_symbols_holder);
		// The holder is emptied so only the symbols view added later in showNewsRelevantSymbols is
		// shown.
		newsRelevantSymbolsHolder.removeAllViews();

		findWebView();
	}

	public void changeThemeDetected()
	{
		webView.reload();
	}

	private void findWebView()
	{
		webView = findViewById(R.id.tt_mainWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(ThemeUtil.getNewsDetailsPageWebWievBackColor(activity));

		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		WebSettings settings = webView.getSettings();
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);

		// Zoom is a percentage: BIG gives 120, SMALL gives 80, any other size keeps 100.
		int textSize = 100;

		final GlobalSettings.AppTextSize currentTextSize = GlobalSettings.getCurrentAppTextSize(getContext());
		if (currentTextSize == GlobalSettings.AppTextSize.BIG)
			textSize += 20;
		else if (currentTextSize == GlobalSettings.AppTextSize.SMALL)
			textSize -= 20;

		webView.getSettings().setTextZoom(textSize);
		// wvc replaces the plain client set above; its onPageFinished is what starts the
		// relevant-symbols fetch, so this must stay the last client set.
		webView.setWebViewClient(wvc);
	}

	public void onDestroy()
	{
		// Both tasks are cancelled with interruption and the fields cleared, so a second onDestroy
		// call does nothing.
		if (backgroundNewsDetailsDataFetcherAsyncTask != null)
			backgroundNewsDetailsDataFetcherAsyncTask.cancel(true);

		if (backgroundNewsRelevantSymbolsAsyncTask != null)
			backgroundNewsRelevantSymbolsAsyncTask.cancel(true);

		backgroundNewsDetailsDataFetcherAsyncTask = null;
		backgroundNewsRelevantSymbolsAsyncTask = null;
	}

	WebViewClient wvc = new WebViewClient()
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);

			// This runs after every finished load, including reloads and back navigation, and each
			// run replaces the stored symbols task with a new one.
			fetchRelevantSymbols();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if (url.contains("ttnewsid:"))
			{
				// The id is the text after the last colon, e.g. "ttnewsid:4711" gives "4711".
				final String id = url.substring(url.lastIndexOf(":") + 1, url.length());
				new BackgroundNewsDetailsDataFetcherAsyncTask(NewsDetailsPage.this, id).executeParallel();
			}
			else if (url.contains("www.newsportal.example"))
			{
				// The id is the text after the last slash, so a URL ending in "/" yields "" and is
				// ignored.
				final String id = url.substring(url.lastIndexOf("/") + 1, url.length());
				if (id != null && !id.equals(""))
				{
					new BackgroundNewsDetailsDataFetcherAsyncTask(NewsDetailsPage.this, id).executeParallel();
					newsDetailsFragment.logFirebaseAnalytics("Linkded news", "-", "start");
				}
			}
			else if (url.contains("keyword"))
			{
				// Takes the text after the first "~", turns the remaining tildes into spaces and
				// lowercases it, e.g. "keyword~Interest~Rates" becomes "interest rates"; a URL
				// with no "~" is used whole.
				String keyword = url.substring(url.indexOf("~") + 1, url.length());
				KeywordElement keywordElement = selectedNews.findKeywordElement(keyword.replaceAll("~", " ").toLowerCase());
				if (keywordElement != null)
					newsDetailsFragment.searchByKeyword(selectedNews.id, keywordElement);
			}
			else
			{
				// Any other link is handed to whichever app handles ACTION_VIEW; if none does, the
				// error is only logged.
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try
				{
					activity.startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					TTLog.e("Exception", getClass().getName() + " shouldOverrideUrlLoading " + e.toString());
				}
			}

			// Returning true for every URL means the web view never navigates on its own; each
			// branch above decides what happens.
			return true;
		}
	};

	public News getNews()
	{
		return selectedNews;
	}

	public boolean goBackWebView()
	{
		// Returns true when the back step was handled inside the web view, false so the caller can
		// handle back itself.
		if (webView.canGoBack())
			webView.goBack();
		else
			return false;

		return true;
	}

	public int getNewsIndex()
	{
		return mSelectedNewsIndex;
	}

	// //////////////////////////////////////////////////////////
	// ............INewsDetailsConsumer.....................
	// //////////////////////////////////////////////////////////

	@Override
	public void newsDetailsFetched(News news)
	{
		// The fetched item replaces the list entry, so later symbol lookups and data mining use
		// the detailed version.
		selectedNews = news;

		// Rendering errors are caught here so the data-mining call and the page-adding requests
		// below still run.
		try
		{
			newsDetailsPreFetch();

			addDataStringToWebView(selectedNews);
		}
		catch (Exception e)
		{
			TTLog.e("Exception", getClass().getName() + " newsDetailsFetched " + e.toString());
		}

		dataMining("3");

		if (addToRight)
			newsDetailsFragment.addMorePagesToRight();

		if (addToLeft)
			newsDetailsFragment.addMorePagesToLeft();
	}

	@Override
	public void newsDetailsPreFetch()
	{
	}

	@Override
	public void newsRelevantSymbolsFetched()
	{
		showNewsRelevantSymbols();
	}

	private void showNewsRelevantSymbols()
	{
		newsRelevantSymbolsHolder.removeAllViews();

		try
		{
			// requireActivity throws when the fragment is not attached; the method then leaves the
			// holder empty.
			newsDetailsFragment.requireActivity();
		}
		catch (Exception e)
		{
			return;
		}

		newsRelevantSymbolsView = new NewsRelevantSymbolsView(
				newsDetailsFragment,
				selectedNews.relevantSymbols,
				getActivity());

		newsRelevantSymbolsHolder.addView(newsRelevantSymbolsView);
		newsRelevantSymbolsHolder.setVisibility(VISIBLE);
	}

	@Override
	public void removeProgressBar()
	{
	}

	@Override
	public Activity getActivity()
	{
		return activity;
	}

	public void addMoreWhenFetch(boolean toRightOrLeft)
	{
		// true means pages are added to the right and false to the left, matching TO_RIGHT and
		// TO_LEFT.
		addToRight = toRightOrLeft;
		addToLeft = !toRightOrLeft;
	}

	public void onNewsChanged(int selectedNewsIndex)
	{
		mSelectedNewsIndex = selectedNewsIndex;

		if (backgroundNewsDetailsDataFetcherAsyncTask != null)
			backgroundNewsDetailsDataFetcherAsyncTask.cancel(false);

		if (mSelectedNewsIndex >= 0 && mSelectedNewsIndex < newsDetailsFragment.mNewsList.size())
			selectedNews = newsDetailsFragment.mNewsList.get(selectedNewsIndex);

		if (selectedNews != null)
		{
			backgroundNewsDetailsDataFetcherAsyncTask = new BackgroundNewsDetailsDataFetcherAsyncTask(
					NewsDetailsPage.this,
					selectedNews);
			backgroundNewsDetailsDataFetcherAsyncTask.executeParallel();
		}
	}

	private void addDataStringToWebView(News selectedNews)
	{
		try
		{
			final String htmlNews = NewsDetailsHTMLComposer.getNewsHTLM(selectedNews, getActivity());
			// With the asset folder as base URL, the generated HTML can refer to bundled assets by
			// relative path.
			webView.loadDataWithBaseURL("file:///android_asset/", htmlNews, "text/html", "UTF-8", "");
		}
		catch (Exception e)
		{
			TTLog.e("Exception", getClass().getSimpleName() + " addDataStringToWebView 2" + e.toString());
		}
	}

	public void dataMining(String action)
	{
		Action actionN;
		try
		{
			// For action "3" this yields "ActionSourceNewsDetailsFragment B3 NewsDetailsPage".
			String actionSource = "ActionSourceNewsDetailsFragment B" + action + " " + this.getClass().getSimpleName();
			String caller = this.caller;

			// A null selectedNews throws here and ends up in the catch, so nothing is sent.
			actionN = Action.buildNewsDetailsAction(selectedNews.id, caller, actionSource);
			actionN.start = new Date().getTime();
			ADS.send(getActivity(), actionN);
		}
		catch (Exception e)
		{
			TTLog.e("Exception", getClass().getName() + " dataMining " + e.toString());
		}
	}

	private void fetchRelevantSymbols()
	{
		// The symbols task starts only when getIsinVector() holds at least one entry.
		if (selectedNews.getIsinVector().size() > 0)
		{
			backgroundNewsRelevantSymbolsAsyncTask = new BackgroundNewsRelevantSymbolsAsyncTask(
					NewsDetailsPage.this,
					getContext(),
					selectedNews);
			backgroundNewsRelevantSymbolsAsyncTask.executeParallel();
		}
	}
}
