/*
 * Shows one category's news as a pull-to-refresh list inside a pager. The first page is loaded by
 * NewsDataFetcherAsyncTask and later pages by GetMoreNewsDataFetcherAsyncTask, which report back
 * through newsFetched and moreNewsFetched. newsVector holds every loaded item in server order. On
 * tablets its first three items are drawn in separate views and left out of the adapter, so list
 * positions are shifted before they reach showDetails. The page counters live in the activity, as
 * INewsCounterOwner: getData resets them, fetchMoreNews increments them and showDetails reads
 * them. For the empty category, mHolder must be set before the first load returns.
 */
package com.sollaro.android.rnews.newss;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.TTActivity;
import com.sollaro.android.rnews.customcomponents.IPagerChild;
import com.sollaro.android.rnews.datafetching.HttpsDataServer;
import com.sollaro.android.rnews.datamining.ADS;
import com.sollaro.android.rnews.datamining.Action;
import com.sollaro.android.rnews.model.KeywordElement;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.asynctasks.GetMoreNewsDataFetcherAsyncTask;
import com.sollaro.android.rnews.newss.asynctasks.NewsDataFetcherAsyncTask;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.ThemeUtil;
import com.sollaro.android.rnews.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsListPage extends RelativeLayout implements INewsListOwner, SwipeRefreshLayout.OnRefreshListener, IPagerChild {
		
	/**
	 * Category value that, when matched, selects the technology page name and counters and keeps
	 * its results out of the ticker; any other value uses the overview path.
	 */
	public static String CATEGORY_TECHNOLOGY = "52";
		
	private class OnClickListenerAdapter implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			
			// On tablets the adapter omits newsVector items 0 to 2, so adapter row 0 is item 3.
			// For example, tapping row 2 opens item 5.
			position = (TTActivity.isTablet) ? position + NOT_TO_SHOW_ON_TABLET_NEWS_COUNT : position;
			
			showDetails(position);
		}
	}	
		
	public String searchString;
	
	public INewsFragmentHolder mHolder;
	
	public NewsDataFetcherAsyncTask newsDataFetcherAsyncTask;
	
	public GetMoreNewsDataFetcherAsyncTask getMoreNewsDataFetcherAsyncTask;
	
	public Thread timerThread;
	
	public SwipeRefreshLayout refreshLayout;
	
	/**
	 * Cleared after every first-page load in newsFetched.
	 */
	public boolean searchPerformedFlag = false;	
	
	/**
	 * Tablet-only views for newsVector items 0, 1 and 2, which showFirstThreeTabletNews fills and
	 * wires.
	 */
	View firstNewsView;
	View secondNewsView;
	View thirdNewsView;
	
	LinearLayout leftLinearLayout;
	
	/**
	 * Every item loaded so far for the current query, first page plus appended pages; the adapter
	 * is always rebuilt from this list.
	 */
	private final ArrayList<News> newsVector = new ArrayList<News>();
	
	private final ArrayList<News> newsVectorBackup = new ArrayList<News>();
	
	private final int NOT_TO_SHOW_ON_TABLET_NEWS_COUNT = 3;
		
	public NewsListAdapter newsListAdapter;
	
	private final OnClickListenerAdapter onClickListenerAdapter = new OnClickListenerAdapter();
	private Activity activity;
	private NewsFragment newsFragment;	
	private View mainView;
	private ListView newsListView;
	private TextView categoriesDisplay;
	private String category = "";
	/**
	 * Updated only by a non-empty load outside the technology category, so an empty result leaves
	 * the previous ticker text in place.
	 */
	private ArrayList<News> newsListForTicker = new ArrayList<News>();
	
	protected int getListSize() {
		return newsVector.size();
	}
	
	public void notifyAdapter() {
		newsListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public String getPagerControlName() {
		
		// The empty category and every category other than technology both get the generic news
		// title.
		if (category.isEmpty())
			return activity.getString(R.string.news);		
		else if (category.equals(CATEGORY_TECHNOLOGY))			
			return activity.getString(R.string.technology_page_name);
		else
			return activity.getString(R.string.news);
	}
	
	/**
	 * Reloads the page every FIVE_MIN without cache, with the progress bar. An interrupt ends the
	 * loop; NewsFragment interrupts it when it is destroyed.
	 */
	private void raiseRefreshThread() {
		timerThread = new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(FIVE_MIN);
						
						// The sleep runs off the UI thread, but getData touches views and starts a
						// task, so it is posted back to the UI thread. getData() here means
						// progress bar on and no cache.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getData();									
							}
						});
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		
		timerThread.start();
	}
	
	/**
	 * 1000 ms × 60 × 5 = 300000 ms.
	 */
	private static final long FIVE_MIN = 1000 * 60 * 5;
		
	public NewsListPage(Activity _activity, String _category, NewsFragment _newsFragment) {
		super(_activity);
				
		this.activity = _activity;
		this.category = _category;
	    this.newsFragment = _newsFragment;
	    
		createComponents();		
	}
	
	public void createComponents() {
		inflate(activity, R.layout.tt_news, this);
		
		findViews();
		changeMainBackground();
		
		Util.setListView(activity, newsListView);
		
		boolean showProgressBar = true;
	
		// The first load reads from the cache unless the activity was opened for a widget or
		// notification item; then isFirstCall is false and the request is "no-cache".
		getData(showProgressBar, !isCalledFromWidgetOrNotification());
		
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
		addAdapter();
		
		raiseRefreshThread();	
	}

	private boolean isCalledFromWidgetOrNotification() {
		if(activity!=null)
		{
			// "-1" means no pending id, so a real id from either source makes this true. The
			// activity must implement INewsFragmentHolder for the cast to succeed.
			return !((INewsFragmentHolder)activity).getFromWidgetNewsId().equalsIgnoreCase("-1") || !((INewsFragmentHolder)activity).getNotificationNewsId().equalsIgnoreCase("-1");	
		}
		return false;
	}
	
	private void changeMainBackground() {
		if (ThemeUtil.getThemeName(getContext()).equalsIgnoreCase("dark_theme"))
			
			mainView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.black));		
		else 			
			mainView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.baha_rank_article_color));
	}
	
	private void addAdapter() {
		newsListAdapter = new NewsListAdapter(activity.getApplicationContext(), this);
		// Resets the end-of-list flag, which moreNewsFetched sets when a page comes back empty.
		newsListAdapter.allNewsFetched = false;
		
		newsListView.setAdapter(newsListAdapter);
		
		newsListView.setOnItemClickListener(onClickListenerAdapter);
	}
	
	private void findViews() {
		
		mainView = findViewById(R.id.tt_newsLayout);
		
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);		
		refreshLayout.setProgressBackgroundColorSchemeColor(activity.getResources().getColor(R.color.tt_swipe_to_refresh_background_color));		
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
		
		newsListView = (ListView) findViewById(R.id.tt_newsListView);		
		newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// Swipe-to-refresh is switched back on with every scroll callback, whatever the
				// position.
				refreshLayout.setEnabled(true);
			}
		});		
		
		categoriesDisplay = (TextView) findViewById(R.id.categoriesDisplay);
		categoriesDisplay.setVisibility(View.INVISIBLE);
		
		firstNewsView = findViewById(R.id.firstNews);
		secondNewsView = findViewById(R.id.secondNews);
		thirdNewsView = findViewById(R.id.thirdNews);
		
		leftLinearLayout = (LinearLayout) findViewById(R.id.leftLinearLayout);		
	}

	public void changeThemeDtetcted() {
		changeMainBackground();
		
		newsListAdapter.notifyDataSetChanged();
		
		if (TTActivity.isTablet) {
			// After a theme change, the two smaller tablet rows are refilled with a null item and
			// the flag set to true. The first tablet view is not refilled here.
			newsListAdapter.fillOtherTwoTabletRows(secondNewsView, null, activity, true);
			newsListAdapter.fillOtherTwoTabletRows(thirdNewsView, null, activity, true);
		}
	}
	
	public void getData() {
		getData(true, false);
	}
	
	public void getData(boolean showProgressBar, boolean isFirstCall) {

		if (activity == null)
			return;
		
		// Resets this category's page counter, so the next fetchMoreNews counts up from the start
		// again.
		if (category.equals(CATEGORY_TECHNOLOGY))
			((INewsCounterOwner)activity).resetTechnologyNewsPager();
		else
			((INewsCounterOwner)activity).resetOverviewNewsPager();
		
		// A non-empty search string is logged through ADS before the fetch starts.
		if (searchString != null && !searchString.equals(""))
			ADS.send(activity, Action.buildNewsSearchAction(searchString, "NewsFragment A2"));
			
		String httpRequestType = isFirstCall ? HttpsDataServer.REQUEST_TYPE__CACHE : 
    										   "no-cache";
		
		newsDataFetcherAsyncTask = new NewsDataFetcherAsyncTask(activity.getApplicationContext(), this, searchString, category, httpRequestType);
			
		if (showProgressBar)		
			newsFragment.showProgressbar(true);
			
		newsDataFetcherAsyncTask.executeParallel();
	}
	
	private void addNewsToAdapter() {
		
		int i = 0;
		// i and j always advance together, so i equals j. On a tablet with 10 items, indices 0 to
		// 2 are skipped and the adapter gets 7.
		for (int j = 0; j < newsVector.size(); j++, i++) {
			
			// NOT_TO_SHOW_ON_TABLET_NEWS_COUNT is for not to show on the list view the first three tablet news
			if (TTActivity.isTablet && (i < NOT_TO_SHOW_ON_TABLET_NEWS_COUNT))
				continue;
			
			News news = newsVector.get(j);
			
			newsListAdapter.add(news);
		}
		
		notifyAdapter();
	}
	
	private void showFirstThreeTabletNews() {
		
		// Each view is guarded by the list size. One item hides the second and third views; two
		// items hide only the third.
		if (newsVector.size() > 0) {
			newsListAdapter.fillFirstTabletNewsRow(firstNewsView, newsVector.get(0), activity);
			firstNewsView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens details at the fixed index 0, then redraws this view with the same
					// item.
					showDetails(0);
					
					newsListAdapter.fillVewGroup(newsVector.get(0), activity, firstNewsView);
				}
			});		
		}
		
		if (newsVector.size() > 1) {
			secondNewsView.setVisibility(View.VISIBLE);
			
			newsListAdapter.fillOtherTwoTabletRows(secondNewsView, newsVector.get(1), activity, false);
			
			secondNewsView.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					showDetails(1);
					
					newsListAdapter.fillNewsRow(secondNewsView, newsVector.get(1), activity, 1, false);
				}
			});		
		} else {
			secondNewsView.setVisibility(View.INVISIBLE);
			thirdNewsView.setVisibility(View.INVISIBLE);
		}
		
		if (newsVector.size() > 2) {
			thirdNewsView.setVisibility(View.VISIBLE);
			
			newsListAdapter.fillOtherTwoTabletRows(thirdNewsView, newsVector.get(2), activity, false);
			
			thirdNewsView.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					showDetails(2);
					
					newsListAdapter.fillNewsRow(thirdNewsView, newsVector.get(2), activity, 2, false);
				}
			});
		} else {
			thirdNewsView.setVisibility(View.INVISIBLE);
		}		
	}

	public void searchKeywordData(String keyword, KeywordElement mKeywordElement) {
		
		// A keyword search is keyed by keywordId. Unlike getData, it does not reset the page
		// counters or choose a cache mode.
		newsDataFetcherAsyncTask = new NewsDataFetcherAsyncTask(activity.getApplicationContext(), this, mKeywordElement.keywordId, category);
			
		newsFragment.showProgressbar(true);
			
		newsDataFetcherAsyncTask.executeParallel();
	}
	
	@Override
	public void onRefresh() {
		// The swipe spinner already shows progress, so the progress bar stays off; newsFetched
		// stops the spinner.
		newsListAdapter.allNewsFetched = false;
		
		boolean showProgressBar = false;
		boolean isFirstCall = false;
		
		getData(showProgressBar, isFirstCall);
	}
	
	@Override
	public void fetchMoreNews() {
		
		if (activity == null)
			return;
		
		// The counter is incremented before the request, so the page number sent is the new count
		// and not the last one loaded.
		int newsPagerCounter;
		
		if (category.equals(CATEGORY_TECHNOLOGY)) {
			newsPagerCounter = ((INewsCounterOwner)activity).incrementAndGetTechnologyNewsPagerCount();			
		} else {
			newsPagerCounter = ((INewsCounterOwner)activity).incrementAndGetOverviewNewsPagerCount();			
		}
				
		getMoreNewsDataFetcherAsyncTask = new GetMoreNewsDataFetcherAsyncTask(activity.getApplicationContext(), newsListAdapter, this, searchString, category, newsPagerCounter);
		
		newsFragment.showProgressbar(true);
		
		getMoreNewsDataFetcherAsyncTask.executeParallel();
	}
	
	@Override
	public void newsFetched(ArrayList<News> _newsVector) {
		
		if (!_newsVector.isEmpty() && !category.equals(CATEGORY_TECHNOLOGY)) {
			newsListForTicker.clear();
			newsListForTicker.addAll(_newsVector);
		}
		
		// newsVector and newsVectorBackup both start again from this load. The backup keeps the
		// list when newsVector is replaced by a single notification or widget item, until
		// showDetails restores from it.
		newsVector.clear();
		newsVectorBackup.clear();
		newsListAdapter.clear();		
		// A new first page lets its list page on again.
		newsListAdapter.allNewsFetched = false;
		
		for (News news : _newsVector) {
			newsVector.add(news);
			newsVectorBackup.add(news);
		}
		
		// The lists are filled before this check, so data is kept even when no activity is
		// attached; only the view updates are skipped.
		if (activity == null)
			return;
		
		addNewsToAdapter();
		
		if (TTActivity.isTablet) {
			
			if (_newsVector.size() > 0) {
				leftLinearLayout.setVisibility(View.VISIBLE);
				showFirstThreeTabletNews();				
			} else {
				leftLinearLayout.setVisibility(View.INVISIBLE);
			}			
		}		
		
		if (refreshLayout != null)
			refreshLayout.setRefreshing(false);	
		
		searchPerformedFlag = false;
		
		newsFragment.showProgressbar(false);
		newsFragment.showNoMatchingNews(_newsVector.size() == 0);				
		
		// Several calls together put the list back at its top after new data arrives.
		newsListView.setSelectionAfterHeaderView();
		newsListView.smoothScrollToPosition(0);
		newsListView.scrollTo(0, 0);
		newsListView.setSelection(0);
		
		if (category.isEmpty())			
			newsFragment.setTickerText(newsListForTicker);
		
		// Both checks can run after the same load, the notification check first. Each one clears
		// its own id once used.
		if (category.isEmpty() && !mHolder.getNotificationNewsId().equalsIgnoreCase("-1")) {
			startNewsDetailsFromNotification(newsVector);
		}
		if (category.isEmpty() && !mHolder.getFromWidgetNewsId().equalsIgnoreCase("-1")) {
			startNewsDetailsFromWidget(newsVector);
		}		
	}
	
	private void startNewsDetailsFromNotification(List<News> newsList) {
		// i tracks the index of n, so a match opens details at that item's position in newsVector.
		int i = -1;
		for (News n : newsList) {
			i++;
			if (n.id.equalsIgnoreCase(mHolder.getNotificationNewsId())){
				showDetails(i);
				mHolder.resetNotificationNewsId();
				return;													
			}			
		}
		
		// When the id is not in the loaded list, newsVector becomes a single placeholder News that
		// carries only that id. The backup still holds the full list, which showDetails restores
		// later.
		newsVector.clear();

		News news = new News();
		news.id = mHolder.getNotificationNewsId();
		
		newsVector.add(news);
		
		showDetails(0);
		
		mHolder.resetNotificationNewsId();
	}

	private void startNewsDetailsFromWidget(List<News> newsList) {
		int i = -1;
		for (News n : newsList) {
			i++;
			if (n.id.equalsIgnoreCase(mHolder.getFromWidgetNewsId())){
				showDetails(i);
				mHolder.resetFromWidgetNewsId();
				return;													
			}			
		}
		
		newsVector.clear();

		News news = new News();
		news.id = mHolder.getFromWidgetNewsId();
		
		newsVector.add(news);
		
		showDetails(0);
		
		mHolder.resetFromWidgetNewsId();
	}
	
	@Override
	public void moreNewsFetched(ArrayList<News> _newsVector) {
			
		// A null result is ignored without touching the lists or the progress bar.
		if (_newsVector == null)
			return;
		
		// An empty page marks the end, so the adapter stops asking for more.
		if (_newsVector.size() == 0)
			newsListAdapter.allNewsFetched = true;
	
		newsVector.addAll(_newsVector);
		
		newsVectorBackup.addAll(_newsVector);
		
		// The adapter is rebuilt from the whole newsVector instead of appended to, which keeps the
		// tablet skip of the first three items consistent.
		newsListAdapter.clear();
		
		addNewsToAdapter();
			
		newsFragment.showProgressbar(false);
	}
	
	private void showDetails(int position) {
		
		// A position beyond the current list happens after newsVector was cut to one placeholder.
		// For example, with 1 placeholder and a backup of 20, tapping position 5 restores all 20
		// and opens item 5. The backup then stays empty until the next newsFetched.
		if (position >= newsVector.size()) {
			newsVector.clear();
			newsVector.addAll(newsVectorBackup);
			
			newsVectorBackup.clear();
		}
		
		// Marks the opened item as read before details open.
		GlobalSettings.putToReadNewsHashtable(newsVector.get(position).id, "", newsFragment);
		
		int pressedNewsPage;
		
		if (category.equals(CATEGORY_TECHNOLOGY))
			pressedNewsPage = ((INewsCounterOwner)activity).getTechnologyNewsPagerCount();
		else
			pressedNewsPage = ((INewsCounterOwner)activity).getOverviewNewsPagerCount();
			
		// Passes the whole list, the position and the current page count, so the details screen
		// can page through the same list.
		mHolder.showNewsDetails(null, category, searchString, position, newsVector, pressedNewsPage);
	}	
	
	/**
	 * Clears the notification id first. It reads the read-marker id from newsVector but hands
	 * newsList on to the details screen.
	 */
	private void showDetailsFromNotificationNews(int position, ArrayList<News> newsList) {
		
		mHolder.resetNotificationNewsId();
		
		GlobalSettings.putToReadNewsHashtable(newsVector.get(position).id, "", newsFragment);
		
		int pressedNewsPage;
		
		if (category.equals(CATEGORY_TECHNOLOGY))
			pressedNewsPage = ((INewsCounterOwner)activity).getTechnologyNewsPagerCount();
		else
			pressedNewsPage = ((INewsCounterOwner)activity).getOverviewNewsPagerCount();
			
		mHolder.showNewsDetails(null, category, searchString, position, newsList, pressedNewsPage);
	}	
	
	/**
	 * Builds a news action labelled with the source and this class's simple name, stamps its start
	 * with the current time and sends it through ADS.
	 */
	public void dataMining(String source) {
		String tag = getClass().getSimpleName();
		Action a = Action.buildNewsAction("ActionSourceNewsPage B" + source + " " + tag);
			
		a.start = new Date().getTime();
		ADS.send(activity, a);
	}
}
