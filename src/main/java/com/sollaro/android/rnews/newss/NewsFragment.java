/*
 * Hosts three swipeable list pages in a ViewPager: the general news list, the technology news list
 * and the BahaRank list. A shared header switches between a standard layout and a search field for
 * each page. `onViewCreated` finds the header, search and tab views, builds the pages and then the
 * pager adapter. `currentPage`, set only by the page-change listener, decides which page most
 * search button, key, editor-action and layout-change events act on. Three per-page flags remember
 * whether each page is in search mode, so swiping back restores its search header. Lifecycle
 * callbacks reapply theme colours on resume, stop background work on destroy and reload all pages
 * when the connection returns.
 */
package com.sollaro.android.rnews.newss;

import android.app.Service;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.TTActivity;
import com.sollaro.android.rnews.baharank.BahaRankListPage;
import com.sollaro.android.rnews.baharank.IBahaRankPageHolder;
import com.sollaro.android.rnews.customcomponents.TTFragment;
import com.sollaro.android.rnews.customcomponents.TTPagerAdapter;
import com.sollaro.android.rnews.model.KeywordElement;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.ThemeUtil;

import java.util.ArrayList;

public class NewsFragment extends TTFragment implements IBahaRankPageHolder
{
	/**
	 * Pages are built once by `createPages`, which only creates ones that are still null, so they
	 * outlive a recreated view.
	 */
	public NewsListPage newsPageMain;
	public BahaRankListPage bahaRankListPage;
	public NewsListPage newsPageTechnology;

	/**
	 * Indices match the order of `addPage` calls in `findPagerComponents`: main news 0, technology
	 * 1, BahaRank 2.
	 */
	private static final int NEWS_PAGE 				= 0;
	private static final int BAHA_RANK_PAGE 		= 2;
	private static final int TECHNOLOGY_PAGE 		= 1;

	/**
	 * Each flag is set by the search button or `searchByKeyword` and cleared by `terminateSearch`.
	 * `onPageSelected` reads it to choose between the search header and the standard header.
	 */
	private boolean NEWS_PAGE_IN_SEARCH_STATE 		= false;
	private boolean BAHA_RANK_PAGE_IN_SEARCH_STATE 	= false;
	private boolean TECHNOLOGY_PAGE_IN_SEARCH_STATE = false;

	private View searchButton;
	private View showMenuButton;
	private View clearSearch;

	private EditText editTextSearchNews;
	private EditText editTextSearchBahaRank;
	private EditText editTextSearchTechnology;
	private ViewPager pager;

	private RelativeLayout newsLayout;

	private TextView newsTabName;
	private TextView baharankTabName;
	private TextView technologyTabName;

	private View newsTabSelected;
	private View technologyTabSelected;
	private View baharankTabSelected;

	private View mainProgressBar;

	private TextView noMatchingNews;

	protected TTPagerAdapter pagerAdapter;
	private InputMethodManager inputMethodManager;
	private View headerImage;
	private View arrowLeft;

	/**
	 * Index of the page on screen. It starts at the main news page and changes only in
	 * `onPageSelected`.
	 */
	private int currentPage = 0;

	/**
	 * Last position passed to `setTabNamesAndSelectedMark`. It stays -1 until the first page
	 * selection, so `changeTabColor` does nothing before then.
	 */
	private int pageTabIndex = -1;

	/**
	 * Last value given to `showNoMatchingNews`, kept so that `showNoMatchingNewsCurrentState` can
	 * reapply it after a page switch.
	 */
	private boolean noMatchingNewsCurrentState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated with no parent. Every `find*` method below looks up its views in this layout,
		// so they must run after this line.
		mainFragmentLayout = inflater.inflate(R.layout.tt_news_fragment, null);
		// `newsLayout` is looked up only on tablets and stays null on phones.
		if(TTActivity.isTablet) {
			newsLayout = mainFragmentLayout.findViewById(R.id.tt_newsLayout);
		}

		showNewsTicker(mainFragmentLayout);

		return mainFragmentLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters. Search fields must exist before `setSearchListeners` and the page-change
		// listener use them, and pages must exist before the adapter adds them.
		// `inputMethodManager` and `noMatchingNews` are only assigned at the end, so listeners can
		// use them only after this method returns.
		findHeaderComponents();
		findSearchComponents();
		findTabComponents();
		createPages((TTActivity) getActivity());
		findPagerComponents();
		findOtherUIComponents();

		// Both news pages forward detail requests to the activity. A failed cast is rethrown with
		// the activity's name in the message.
		try {
			newsPageMain.mHolder = (INewsFragmentHolder) getActivity();
			newsPageTechnology.mHolder = (INewsFragmentHolder) getActivity();
		}
		catch (ClassCastException e){
			throw new ClassCastException(getActivity().toString() + " must implement INewsFragmentHolder");
		}
	}

	@Override
	public void onResume() {
		// Called before `super.onResume`; it reports only while the main news page is current.
		sendOpeningDataMining();

		// The ticker is rebuilt only when the stored reload flag asks for it.
		if(GlobalSettings.getOnReloadPageFlag(getActivity()) == GlobalSettings.RELOAD_PAGE) {
			showNewsTicker(mainFragmentLayout);
		}
		// Reapplies tab colours so that a theme change made elsewhere shows up on return.
		changeTabColor();
		changeThemeDetected();
		newsPageMain.changeThemeDtetcted();
		newsPageTechnology.changeThemeDtetcted();
		bahaRankListPage.changeThemeDetected();
		super.onResume();
	}

	/**
	 * Uses white text when the theme name equals "dark_theme" ignoring case, and black text for
	 * any other name.
	 */
	private void changeThemeDetected() {
		String themeName = ThemeUtil.getThemeName(getContext());
		if(themeName.equalsIgnoreCase("dark_theme")) {
			noMatchingNews.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
		} else {
			noMatchingNews.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the main page's two fetch tasks are cancelled and nulled. Both news pages' timer
		// threads are interrupted.
		if(newsPageMain.newsDataFetcherAsyncTask != null){
			newsPageMain.newsDataFetcherAsyncTask.cancel(true);
		}
		newsPageMain.newsDataFetcherAsyncTask = null;

		if(newsPageMain.getMoreNewsDataFetcherAsyncTask != null){
			newsPageMain.getMoreNewsDataFetcherAsyncTask.cancel(true);
		}
		newsPageMain.getMoreNewsDataFetcherAsyncTask = null;

		newsPageMain.timerThread.interrupt();
		newsPageTechnology.timerThread.interrupt();
	}

	@Override
	public void resumeFragment() {
		// Returns early while the main page's adapter is still null. Otherwise it refreshes both
		// news lists and reruns `onResume` for theme, ticker and tab updates.
		if(newsPageMain.newsListAdapter == null) {
			return;
		}
		newsPageMain.newsListAdapter.notifyDataSetChanged();
		newsPageTechnology.newsListAdapter.notifyDataSetChanged();
		onResume();
	}

	private void findHeaderComponents() {
		arrowLeft = mainFragmentLayout.findViewById(R.id.arrow_left);
		// The back arrow leaves search mode on whichever page is current.
		arrowLeft.setOnClickListener(view -> terminateSearch());

		showMenuButton = mainFragmentLayout.findViewById(R.id.show_menu_button);
		showMenuButton.setOnClickListener(view -> ((TTActivity)getActivity()).openDrawer());

		headerImage = mainFragmentLayout.findViewById(R.id.header_image);
		headerImage.setOnClickListener(view -> ((TTActivity)getActivity()).openDrawer());
	}

	private void findSearchComponents() {
		// Switches the header to search mode, then marks only the current page as searching,
		// focuses its field and asks for the soft keyboard.
		searchButton = mainFragmentLayout.findViewById(R.id.search_button);
		searchButton.setOnClickListener(v -> {
			showHeaderForSearch();

			if(currentPage == NEWS_PAGE) {
				NEWS_PAGE_IN_SEARCH_STATE = true;
				editTextSearchNews.requestFocus();
				inputMethodManager.showSoftInput(editTextSearchNews, InputMethodManager.SHOW_IMPLICIT);
			}
			if(currentPage == BAHA_RANK_PAGE) {
				BAHA_RANK_PAGE_IN_SEARCH_STATE = true;
				editTextSearchBahaRank.requestFocus();
				inputMethodManager.showSoftInput(editTextSearchBahaRank, InputMethodManager.SHOW_IMPLICIT);
			}
			if(currentPage == TECHNOLOGY_PAGE) {
				TECHNOLOGY_PAGE_IN_SEARCH_STATE = true;
				editTextSearchTechnology.requestFocus();
				inputMethodManager.showSoftInput(editTextSearchTechnology, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		clearSearch = mainFragmentLayout.findViewById(R.id.clear_search);
		// Empties all three fields, not just the visible one. Each `setText` fires that field's
		// text watcher, and an empty BahaRank field makes its watcher reload topics.
		clearSearch.setOnClickListener(viewSearch -> {
			editTextSearchNews.setText("");
			editTextSearchBahaRank.setText("");
			editTextSearchTechnology.setText("");
			clearSearch.setVisibility(View.INVISIBLE);
		});

		editTextSearchNews = mainFragmentLayout.findViewById(R.id.search_field_news);
		editTextSearchBahaRank = mainFragmentLayout.findViewById(R.id.search_field_baha_rank);
		editTextSearchTechnology = mainFragmentLayout.findViewById(R.id.search_field_technology);

		// Listeners are attached here because the three fields have only just been found.
		setSearchListeners();

		//Picks up a partly typed search term when the field's layout grows,
		//e.g. after the keyboard was closed by another button.
		editTextSearchNews.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// `oldBottom > 0` skips the first layout, when there was no previous size. The
				// field must have grown, for example from a bottom of 100 to 120, and a bottom
				// going from 0 to 120 is ignored. The fetch is also skipped once an explicit
				// search has set `searchPerformedFlag`.
				if ((oldBottom > 0) && (oldBottom < bottom) && (currentPage == NEWS_PAGE) && (! newsPageMain.searchPerformedFlag)) {
					newsPageMain.searchString = editTextSearchNews.getText().toString();
					newsPageMain.getData();
				}
			}
		});

		//Picks up a partly typed search term when the field's layout grows,
		//e.g. after the keyboard was closed by another button.
		editTextSearchBahaRank.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if ((oldBottom > 0) && (oldBottom < bottom) && (currentPage == BAHA_RANK_PAGE) && (! bahaRankListPage.searchPerformedFlag)) {
					bahaRankListPage.searchString = editTextSearchBahaRank.getText().toString();
					bahaRankListPage.fetchNews();
				}
			}
		});

		//Picks up a partly typed search term when the field's layout grows,
		//e.g. after the keyboard was closed by another button.
		editTextSearchTechnology.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if ((oldBottom > 0) && (oldBottom < bottom) && (currentPage == TECHNOLOGY_PAGE) && (!newsPageTechnology.searchPerformedFlag)) {
					newsPageTechnology.searchString = editTextSearchTechnology.getText().toString();
					newsPageTechnology.getData();
				}
			}
		});
	}

	private void findTabComponents() {
		newsTabName = mainFragmentLayout.findViewById(R.id.newsTabName);
		// Tab clicks only move the pager; `onPageSelected` then updates the header and tab
		// colours.
		newsTabName.setOnClickListener(view -> pager.setCurrentItem(NEWS_PAGE));

		technologyTabName = mainFragmentLayout.findViewById(R.id.technologyTabName);
		technologyTabName.setOnClickListener(view -> pager.setCurrentItem(TECHNOLOGY_PAGE));

		baharankTabName = mainFragmentLayout.findViewById(R.id.baharankTabName);
		baharankTabName.setOnClickListener(view -> pager.setCurrentItem(BAHA_RANK_PAGE));

		newsTabSelected = mainFragmentLayout.findViewById(R.id.newsTabSelected);
		technologyTabSelected = mainFragmentLayout.findViewById(R.id.technologyTabSelected);
		baharankTabSelected = mainFragmentLayout.findViewById(R.id.baharankTabSelected);
	}

	private void findPagerComponents() {
		pager 		= mainFragmentLayout.findViewById(R.id.mainPager);

		// The adapter is set before pages are added, and the order of `addPage` calls fixes the
		// indices the page constants rely on.
		pagerAdapter= new TTPagerAdapter();

		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(onPageChangeListener);

		pagerAdapter.addPage(newsPageMain);
		pagerAdapter.addPage(newsPageTechnology);
		pagerAdapter.addPage(bahaRankListPage);
	}

	private void findOtherUIComponents() {
		// Until this runs, `inputMethodManager` is null, so search listeners must not fire before
		// `onViewCreated` has finished.
		inputMethodManager = (InputMethodManager)getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
		mainProgressBar = mainFragmentLayout.findViewById(R.id.mainProgressBar);
		noMatchingNews = mainFragmentLayout.findViewById(R.id.noMatchingNews);
	}

	private void changeTabColor() {
		// Skipped until a page has been selected at least once.
		if(pageTabIndex != -1) {
			setTabNamesAndSelectedMark(pageTabIndex);
		}
	}

	protected final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		// Records the new page, hides the other pages' search fields and restores this page's
		// header from its search flag. The branches share state, so tab colours are set between
		// them for every position.
		public void onPageSelected(int position) {
			currentPage = position;

			if (currentPage == NEWS_PAGE) {
				editTextSearchBahaRank.setVisibility(View.INVISIBLE);
				editTextSearchTechnology.setVisibility(View.INVISIBLE);

				// In search mode the no-match notice is first shown, then hidden again if the
				// stored query is empty. If the query is null it stays shown. The stored state is
				// then reapplied, and any list item hides the notice. For example, query "abc"
				// with 0 items keeps it visible, while 5 items hide it.
				if (NEWS_PAGE_IN_SEARCH_STATE) {
					showHeaderForSearch();
					showNoMatchingNews(true);
					if (newsPageMain.searchString != null) {
						editTextSearchNews.setText(newsPageMain.searchString);
						if (newsPageMain.searchString.length() > 0) {
							clearSearch.setVisibility(View.VISIBLE);
						} else {
							showNoMatchingNews(false);
						}
					}
				}
				else {
					showNoMatchingNews(false);
					showHeaderForNewsStandard();
				}
				showNoMatchingNewsCurrentState();
				if (newsPageMain.getListSize() > 0) {
					hideNoMatchingNews();
				}
			}

			if(currentPage == BAHA_RANK_PAGE) {
				editTextSearchNews.setVisibility(View.INVISIBLE);
				editTextSearchTechnology.setVisibility(View.INVISIBLE);
				// The search button stays hidden on this page in both modes.
				// `showHeaderForBahaRank` makes it visible and the next lines hide it again.
				searchButton.setVisibility(View.INVISIBLE);
				if (BAHA_RANK_PAGE_IN_SEARCH_STATE) {
					showHeaderForSearch();
					// The clear button appears whenever a query object exists, even an empty one.
					// The field's text is not restored here.
					if (bahaRankListPage.searchString != null) {
						clearSearch.setVisibility(View.VISIBLE);
					}
				}
				else {
					showHeaderForBahaRank();
					searchButton.setVisibility(View.INVISIBLE);
				}
				// The no-match notice never shows on the BahaRank page.
				hideNoMatchingNews();
			}
			setTabNamesAndSelectedMark(position);

			// Same sequence as the main news branch, applied to the technology page and its field.
			if (currentPage == TECHNOLOGY_PAGE) {
				editTextSearchBahaRank.setVisibility(View.INVISIBLE);
				editTextSearchNews.setVisibility(View.INVISIBLE);
				if (TECHNOLOGY_PAGE_IN_SEARCH_STATE) {
					showHeaderForSearch();
					showNoMatchingNews(true);
					if (newsPageTechnology.searchString != null) {
						editTextSearchTechnology.setText(newsPageTechnology.searchString);
						if (newsPageTechnology.searchString.length() > 0) {
							clearSearch.setVisibility(View.VISIBLE);
						} else {
							showNoMatchingNews(false);
						}
					}
				}
				else {
					showHeaderForTechnology();
					showNoMatchingNews(false);
				}
				showNoMatchingNewsCurrentState();
				if (newsPageTechnology.getListSize() > 0) {
					hideNoMatchingNews();
				}
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void showProgressbar(boolean show) {
		// Null-guarded so calls arriving before `findOtherUIComponents` has run do nothing.
		if(mainProgressBar != null) {
			if(show) {
				mainProgressBar.setVisibility(View.VISIBLE);
			}
			else {
				mainProgressBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void showNoMatchingNews(boolean b) {
		// The state is stored even when the view is missing, so a later
		// `showNoMatchingNewsCurrentState` applies it.
		noMatchingNewsCurrentState = b;
		if(noMatchingNews != null) {
			if(b) {
				noMatchingNews.setVisibility(View.VISIBLE);
			}
			else {
				noMatchingNews.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void showNoMatchingNewsCurrentState() {
		if(noMatchingNews != null) {
			if(noMatchingNewsCurrentState) {
				noMatchingNews.setVisibility(View.VISIBLE);
			}
			else {
				noMatchingNews.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Hides the notice without changing the stored state, so a later reapply can show it again.
	 */
	public void hideNoMatchingNews() {
		if(noMatchingNews != null) {
			noMatchingNews.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Acts only on the current page. For both news pages it clears the field, hides the keyboard,
	 * restores the header and stores the now empty query. It then resets `allNewsFetched` so
	 * paging can continue, reloads, and clears the search flag. The BahaRank branch does no fetch
	 * itself; clearing its field triggers its text watcher.
	 */
	private void terminateSearch() {
		if(currentPage == NEWS_PAGE) {
			editTextSearchNews.setText("");
			inputMethodManager.hideSoftInputFromWindow(editTextSearchNews.getWindowToken(), 0);
			showHeaderForNewsStandard();
			// Read back after clearing, so `searchString` becomes "".
			newsPageMain.searchString = editTextSearchNews.getText().toString();
			newsPageMain.newsListAdapter.allNewsFetched = false;
			newsPageMain.getData();
			NEWS_PAGE_IN_SEARCH_STATE = false;
		}

		if(currentPage == BAHA_RANK_PAGE) {
			editTextSearchBahaRank.setText("");
			inputMethodManager.hideSoftInputFromWindow(editTextSearchBahaRank.getWindowToken(), 0);
			showHeaderForBahaRank();
			BAHA_RANK_PAGE_IN_SEARCH_STATE = false;
		}

		if(currentPage == TECHNOLOGY_PAGE) {
			editTextSearchTechnology.setText("");
			inputMethodManager.hideSoftInputFromWindow(editTextSearchTechnology.getWindowToken(), 0);
			showHeaderForTechnology();
			newsPageTechnology.searchString = editTextSearchTechnology.getText().toString();
			newsPageTechnology.newsListAdapter.allNewsFetched = false;
			newsPageTechnology.getData();
			TECHNOLOGY_PAGE_IN_SEARCH_STATE = false;
		}
	}

	private void createPages(TTActivity activity) {
		// The main page gets an empty category and the technology page gets `CATEGORY_TECHNOLOGY`;
		// both are `NewsListPage` instances.
		if(newsPageMain == null) {
			newsPageMain = new NewsListPage(activity, "", this);
		}
		if(newsPageTechnology == null) {
			newsPageTechnology = new NewsListPage(activity, NewsListPage.CATEGORY_TECHNOLOGY, this);
		}
		if(bahaRankListPage == null) {
			bahaRankListPage = new BahaRankListPage(activity, this);
		}
	}

	/**
	 * Records the position first, so `changeTabColor` can repeat it. Positions outside 0 to 2 only
	 * record the index.
	 */
	private void setTabNamesAndSelectedMark(int position) {
		pageTabIndex = position;
		switch(position) {
			// The selected tab's underline is white on "dark_theme" and `tab_day_color` otherwise.
			// The other underlines use `main_second_color`. The selected name is white and the
			// others use the unselected text colour.
			case 0:{
				String themeName = ThemeUtil.getThemeName(getContext());
				int tabUnseleted = R.color.main_second_color;
				if(themeName.equalsIgnoreCase("dark_theme")){
					newsTabSelected.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.white));
					technologyTabSelected.setBackgroundColor(ContextCompat.getColor(getActivity(), tabUnseleted));
					baharankTabSelected.setBackgroundColor(ContextCompat.getColor(getActivity(), tabUnseleted));
				} else {
					newsTabSelected.setBackgroundColor(getResources().getColor(R.color.tab_day_color));
					technologyTabSelected.setBackgroundColor(ContextCompat.getColor(getActivity(), tabUnseleted));
					baharankTabSelected.setBackgroundColor(ContextCompat.getColor(getActivity(), tabUnseleted));
				}

				newsTabName.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
				technologyTabName.setTextColor(ContextCompat.getColor(getActivity(), R.color.names_tab_unselected_text_color));
				baharankTabName.setTextColor(ContextCompat.getColor(getActivity(), R.color.names_tab_unselected_text_color));
				break;
			}
			case 1:{
				String themeName = ThemeUtil.getThemeName(getContext());
				int tabUnseleted = R.color.main_second_color;
				if(themeName.equalsIgnoreCase("dark_theme")){
					newsTabSelected.setBackgroundColor(ContextCompat.getColor(getActivity(), tabUnseleted));
					technologyTabSelected.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.white));
					baharankTabSelected.setBackgroundColor(ContextCompat.getColor(getActivity(), tabUnseleted));
				} else {
					newsTabSelected.setBackgroundColor(ContextCompat.getColor(getActivity(), tabUnseleted));
					technologyTabSelected.setBackgroundColor(getResources().getColor(R.color.tab_day_color));
					baharankTabSelected.setBackgroundColor(ContextCompat.getColor(getActivity(), tabUnseleted));
				}

				newsTabName.setTextColor(ContextCompat.getColor(getActivity(), R.color.names_tab_unselected_text_color));
				technologyTabName.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
				baharankTabName.setTextColor(ContextCompat.getColor(getActivity(), R.color.names_tab_unselected_text_color));
				break;
			}
			case 2:{
				String themeName = ThemeUtil.getThemeName(getContext());
				int tabUnseleted = R.color.main_second_color;
				if(themeName.equalsIgnoreCase("dark_theme")){
					newsTabSelected.setBackgroundColor(ContextCompat.getColor(getActivity(), tabUnseleted));
					technologyTabSelected.setBackgroundColor(ContextCompat.getColor(getActivity(), tabUnseleted));
					baharankTabSelected.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.white));
				} else {
					newsTabSelected.setBackgroundColor(ContextCompat.getColor(getActivity(), tabUnseleted));
					technologyTabSelected.setBackgroundColor(ContextCompat.getColor(getActivity(), tabUnseleted));
					baharankTabSelected.setBackgroundColor(getResources().getColor(R.color.tab_day_color));
				}

				newsTabName.setTextColor(ContextCompat.getColor(getActivity(), R.color.names_tab_unselected_text_color));
				technologyTabName.setTextColor(ContextCompat.getColor(getActivity(), R.color.names_tab_unselected_text_color));
				baharankTabName.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
				break;
			}
		}
	}

	@Override
	public void goingOnLine() {
		super.goingOnLine();

		// On reconnecting, both news lists refetch and the BahaRank page reloads its topics.
		newsPageMain.getData();
		newsPageTechnology.getData();
		bahaRankListPage.fetchTopics();

	}

	@Override
	public void goingOffLine() {
		super.goingOffLine();

	}

	@Override
	public void showNewsDetailsFromTicker(int pos, ArrayList<News> tickerNews)
	{
		// Delegates to the main page's holder, passing the ticker list and the tapped position
		// with null and empty values for the other arguments.
		newsPageMain.mHolder.showNewsDetails(null, "", "", pos, tickerNews, 0);
	}

	private void setSearchListeners() {
		editTextSearchNews.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true for every search action, so the IME action is consumed even if
				// another page is current and nothing is fetched.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					if (currentPage == NEWS_PAGE) {
						newsPageMain.searchString = v.getText().toString();
						// `searchPerformedFlag` stops the layout-change listener from refetching
						// the same query when the keyboard closes.
						newsPageMain.searchPerformedFlag = true;
						logFirebaseAnalytics("Search", v.getText().toString(), "");

						newsPageMain.getData();
					}
					return true;
				}
				return false;
			}
		});

		editTextSearchBahaRank.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// The query is not copied here. The field's `afterTextChanged` already keeps
					// `bahaRankListPage.searchString` trimmed and current.
					if (currentPage == BAHA_RANK_PAGE) {
						//Now hide the soft keyboard if it has not yet been hidden:
						inputMethodManager.hideSoftInputFromWindow(editTextSearchBahaRank.getWindowToken(), 0);
						bahaRankListPage.searchPerformedFlag = true;

						bahaRankListPage.fetchNews();
						// Leaves live-suggestion mode: the suggestion list is hidden and the
						// result list is shown.
						bahaRankListPage.liveListView.setVisibility(View.GONE);
						bahaRankListPage.mainListView.setVisibility(View.VISIBLE);
					}
					return true;
				}
				return false;
			}
		});

		editTextSearchTechnology.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					if (currentPage == TECHNOLOGY_PAGE) {
						newsPageTechnology.searchString = v.getText().toString();
						newsPageTechnology.searchPerformedFlag = true;
						logFirebaseAnalytics("Search", v.getText().toString(), "");
						newsPageTechnology.getData();
					}
					return true;
				}
				return false;
			}
		});

		editTextSearchNews.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is checked before the page test, so it ends search on any page and is
				// always consumed.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					terminateSearch();
					return true;
				}

				if(currentPage == NEWS_PAGE) {
					// Enter on key down fetches with the field's text but, unlike the editor
					// action, leaves `searchPerformedFlag` unchanged.
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
						inputMethodManager.hideSoftInputFromWindow(editTextSearchNews.getWindowToken(), 0);
						newsPageMain.searchString = editTextSearchNews.getText().toString();
						newsPageMain.getData();
						return true;
					}
					if (event.getAction() == 4
							&& editTextSearchNews.getText().toString().equals("")) {
						headerImage.setVisibility(View.VISIBLE);
						editTextSearchNews.setVisibility(View.INVISIBLE);
					}
				}
				return false;
			}
		});

		editTextSearchBahaRank.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					terminateSearch();
					return true;
				}

				if(currentPage == BAHA_RANK_PAGE) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER)) {
						inputMethodManager.hideSoftInputFromWindow(editTextSearchBahaRank.getWindowToken(), 0);
						 
						// Copies the raw text, untrimmed, unlike the text watcher, then switches
						// from the live list to the result list.
						bahaRankListPage.searchString = editTextSearchBahaRank.getText().toString();
						
						bahaRankListPage.fetchNews();
						bahaRankListPage.liveListView.setVisibility(View.GONE);
						bahaRankListPage.mainListView.setVisibility(View.VISIBLE);
						return true;
					}
				}
				return false;
			}
		});

		editTextSearchTechnology.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					terminateSearch();
					return true;
				}

				if(currentPage == TECHNOLOGY_PAGE) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER)) {
						inputMethodManager.hideSoftInputFromWindow(editTextSearchTechnology.getWindowToken(), 0);
						newsPageTechnology.searchString = editTextSearchTechnology.getText().toString();
						newsPageTechnology.getData();
						return true;
					}
					if (event.getAction() == 4
							&& editTextSearchTechnology.getText().toString().equals("")) {
						headerImage.setVisibility(View.VISIBLE);
						editTextSearchTechnology.setVisibility(View.INVISIBLE);
					}
				}
				return false;
			}
		});

		editTextSearchNews.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button follows whether this field has any text; the query is mirrored
				// only while the main news page is current.
				if(!editTextSearchNews.getText().toString().equals("")){
					clearSearch.setVisibility(View.VISIBLE);
				}
				else{
					clearSearch.setVisibility(View.INVISIBLE);
				}

				if(currentPage == NEWS_PAGE) {
					newsPageMain.searchString = editTextSearchNews.getText().toString();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		editTextSearchBahaRank.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!editTextSearchBahaRank.getText().toString().equals("")){
					clearSearch.setVisibility(View.VISIBLE);
				}
				else{
					clearSearch.setVisibility(View.INVISIBLE);
				}

				if(currentPage == NEWS_PAGE) {
					newsPageMain.searchString = editTextSearchNews.getText().toString();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Any edit switches the page into live-search mode, resets paging to 0 and shows
				// the suggestion list before the text changes.
				bahaRankListPage.liveSearch = true;
				bahaRankListPage.pageCounter = 0;
				bahaRankListPage.mainListView.setVisibility(View.GONE);
				bahaRankListPage.liveListView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void afterTextChanged(Editable newText) 
			{			
				// The query is trimmed, then either suggestions or topics are loaded. For example,
				// "  ab " becomes "ab" and fetches suggestions, while "   " becomes "" and reloads
				// topics. There is no page check, so text set from `clearSearch` or
				// `setChosenString` also triggers these fetches.
				bahaRankListPage.searchString = newText.toString();
				bahaRankListPage.searchString = bahaRankListPage.searchString.trim();

				if (bahaRankListPage.searchString.length() > 0) {
					bahaRankListPage.mainListView.setVisibility(View.GONE);
					bahaRankListPage.liveListView.setVisibility(View.VISIBLE);
					bahaRankListPage.pageCounter = 0;
					
					bahaRankListPage.fetchSuggestions();
				}
				else {
					bahaRankListPage.fetchTopics();
				}
			}
		});

		editTextSearchTechnology.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same rules as the main news watcher, applied to the technology field and page.
				if(!editTextSearchTechnology.getText().toString().equals("")){
					clearSearch.setVisibility(View.VISIBLE);
				}
				else{
					clearSearch.setVisibility(View.INVISIBLE);
				}

				if(currentPage == TECHNOLOGY_PAGE) {
					newsPageTechnology.searchString = editTextSearchTechnology.getText().toString();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	/**
	 * Works only on the news and technology pages; on the BahaRank page nothing happens. It fills
	 * the field, marks only the current page as searching and hands the keyword to that page.
	 */
	public void searchByKeyword(String viewID, KeywordElement keywordElement) {
		if (currentPage == TECHNOLOGY_PAGE) {
			showHeaderForSearch();
			editTextSearchTechnology.setText(keywordElement.keywordName);
			newsPageTechnology.searchString = keywordElement.keywordName;
			TECHNOLOGY_PAGE_IN_SEARCH_STATE = true;
			NEWS_PAGE_IN_SEARCH_STATE = false;
			BAHA_RANK_PAGE_IN_SEARCH_STATE = false;
			newsPageTechnology.searchKeywordData(viewID, keywordElement);
		}

		if(currentPage == NEWS_PAGE) {
			showHeaderForSearch();
			editTextSearchNews.setText(keywordElement.keywordName);
			newsPageMain.searchString = keywordElement.keywordName;
			NEWS_PAGE_IN_SEARCH_STATE = true;
			TECHNOLOGY_PAGE_IN_SEARCH_STATE = false;
			BAHA_RANK_PAGE_IN_SEARCH_STATE = false;
			newsPageMain.searchKeywordData(viewID, keywordElement);
		}
	}


	/*
	These methods implement the interface IBahaRankPageHolder
	*/


	@Override
	public void setChosenString(String topicItem) {
		// Writes the topic into all three fields and puts each cursor at the end. The BahaRank
		// field's watcher then fetches suggestions for a non-empty topic.
		editTextSearchNews.setText(topicItem);
		editTextSearchNews.setSelection(topicItem.length());
		editTextSearchBahaRank.setText(topicItem);
		editTextSearchBahaRank.setSelection(topicItem.length());
		editTextSearchTechnology.setText(topicItem);
		editTextSearchTechnology.setSelection(topicItem.length());
	}

	@Override
	public String getSearchString() {
		return "";
	}

	/**
	 * Hides the logo, menu and search buttons and shows only the current page's field plus the
	 * back arrow. The clear button is left as it was.
	 */
	private void showHeaderForSearch() {
		headerImage.setVisibility(View.INVISIBLE);
		showMenuButton.setVisibility(View.INVISIBLE);
		searchButton.setVisibility(View.INVISIBLE);

		if(currentPage == NEWS_PAGE) {
			editTextSearchNews.setVisibility(View.VISIBLE);
			editTextSearchBahaRank.setVisibility(View.INVISIBLE);
			editTextSearchTechnology.setVisibility(View.INVISIBLE);
		}
		if(currentPage == BAHA_RANK_PAGE) {
			editTextSearchNews.setVisibility(View.INVISIBLE);
			editTextSearchBahaRank.setVisibility(View.VISIBLE);
			editTextSearchTechnology.setVisibility(View.INVISIBLE);
		}
		if(currentPage == TECHNOLOGY_PAGE) {
			editTextSearchNews.setVisibility(View.INVISIBLE);
			editTextSearchBahaRank.setVisibility(View.INVISIBLE);
			editTextSearchTechnology.setVisibility(View.VISIBLE);
		}
		arrowLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * Standard header: logo, menu and search button shown, all search fields, the clear button and
	 * the back arrow hidden. The BahaRank and technology variants below do the same.
	 */
	private void showHeaderForNewsStandard() {
		headerImage.setVisibility(View.VISIBLE);
		showMenuButton.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);

		editTextSearchNews.setVisibility(View.INVISIBLE);
		editTextSearchBahaRank.setVisibility(View.INVISIBLE);
		editTextSearchTechnology.setVisibility(View.INVISIBLE);
		clearSearch.setVisibility(View.INVISIBLE);
		arrowLeft.setVisibility(View.INVISIBLE);
	}

	private void showHeaderForBahaRank() {
		headerImage.setVisibility(View.VISIBLE);
		showMenuButton.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);

		editTextSearchNews.setVisibility(View.INVISIBLE);
		editTextSearchBahaRank.setVisibility(View.INVISIBLE);
		editTextSearchTechnology.setVisibility(View.INVISIBLE);
		clearSearch.setVisibility(View.INVISIBLE);
		arrowLeft.setVisibility(View.INVISIBLE);
	}

	private void showHeaderForTechnology() {
		headerImage.setVisibility(View.VISIBLE);
		showMenuButton.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);

		editTextSearchNews.setVisibility(View.INVISIBLE);
		editTextSearchBahaRank.setVisibility(View.INVISIBLE);
		editTextSearchTechnology.setVisibility(View.INVISIBLE);
		clearSearch.setVisibility(View.INVISIBLE);
		arrowLeft.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reports only while the main news page is current; other pages send nothing.
	 */
	public void sendOpeningDataMining() {
		if(currentPage == NEWS_PAGE) {
			newsPageMain.dataMining("2");
		}
	}
}
