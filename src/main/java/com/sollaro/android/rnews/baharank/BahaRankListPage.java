/*
 * Shows one pager page of ranked trending articles in three modes: a list of topics, the articles
 * of one topic, or the articles matching a search query, with a suggestion list shown while
 * typing. Each fetch hands this page to a request object, and the public methods ending in Fetched
 * or Done take result lists, refill the main adapter and record the mode in whatsShown. That mode
 * drives both pull-to-refresh and the hardware back key. trendingArticleArrayList mirrors the main
 * adapter's contents, so row positions index into it when the details dialog opens. The progress
 * bar and the chosen search text go through the holder.
 */
package com.sollaro.android.rnews.baharank;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.TTActivity;
import com.sollaro.android.rnews.baharank.datafetch.BATLiveSearch;
import com.sollaro.android.rnews.baharank.datafetch.BATMainSearch;
import com.sollaro.android.rnews.baharank.datafetch.BATNewsByTopicSearch;
import com.sollaro.android.rnews.baharank.datafetch.BATTopicSearch;
import com.sollaro.android.rnews.customcomponents.IPagerChild;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.ThemeUtil;
import com.sollaro.android.rnews.util.Util;

import java.util.ArrayList;

public class BahaRankListPage extends RelativeLayout implements IPagerChild, SwipeRefreshLayout.OnRefreshListener {
    public static final String X_BR_AID_PARAM_VALUE = "TT-NAPP1"; // Baha Rank params
    public static final String SOURCE_PARAM_VALUE = "news_page"; //Baha Rank params
    /**
     * Empty means no query is active; onRefresh uses this to choose between refreshing topic views
     * and refreshing search results. It is set from a tapped suggestion.
     */
    public String searchString = "";
    /**
     * Set by the search action of the Baha Rank field and cleared when its results arrive, like
     * NewsListPage.searchPerformedFlag.
     */
    public boolean searchPerformedFlag = false;
    private TTActivity mActivity;
    private RelativeLayout mainContent;
    public ListView mainListView;
    public ListView liveListView;
    public IBahaRankPageHolder bahaRankPageHolder;
    private LiveListAdapter liveListAdapter;
    private MainListAdapter mainListAdapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Mode codes for whatsShown; the first two are also passed to MainListAdapter to pick its row
     * style.
     */
    private static final int SEARCH_NEWS_BY_QUERY_RESULT = 0;
    private static final int TOPICS = 1;
    private static final int NEWS_BY_TOPIC_ID = 2;
    /**
     * Last topics payload, kept so the back key can restore the topic list without a new request.
     */
    private ArrayList<TrendingArticle> mainTopicResults;
    private TextView upperLeftBackButton;
    /**
     * Stays empty until a topic is opened; onRefresh skips the topic refresh while it is empty.
     */
    private String currentTopicID = "";
    public int currentTopicPosition = 0;
    /**
     * Result page requested by the last load-more; a fresh search resets it to 0.
     */
    public int pageCounter = 0;

    /**
     * Gates fetchSuggestions; cleared once a suggestion is tapped.
     */
    public boolean liveSearch = true;

    /**
     * Stays -1 until the first results arrive, and onRefresh starts no request for -1.
     */
    int whatsShown = -1;

    /**
     * needed for detail view
     */
    public ArrayList<TrendingArticle> trendingArticleArrayList = new ArrayList<>();

    @Override
    public String getPagerControlName() {
        return mActivity.getString(R.string.baha_rank_page_name);
    }

    @Override
    public void onRefresh() {
        // Example: with no query and a topic's articles shown, a pull refetches that topic by its
        // stored id and position.
        if (searchString.equals("")) {
            if (whatsShown == TOPICS) {
                fetchTopics(false);
            }
            if (whatsShown == NEWS_BY_TOPIC_ID) {
                if (!currentTopicID.equals("")) {
                    fetchNewsByTopicID(currentTopicID, currentTopicPosition);
                }
            }
        } else {
            if (whatsShown == SEARCH_NEWS_BY_QUERY_RESULT) {
                fetchNews(false);
            } else {
                // A query exists but search results aren't shown (for example topics are still
                // listed), so there is nothing to refetch and the spinner is stopped at once.
                refreshLayout.setRefreshing(false);
            }
        }
    }

    public BahaRankListPage(TTActivity activity, IBahaRankPageHolder bahaRankPageHolder) {
        super(activity);
        this.mActivity = activity;
        this.bahaRankPageHolder = bahaRankPageHolder;
        createComponents();
        // Loads the topic list as the first view, with the progress bar.
        fetchTopics();
        // Focus is needed so this view's key listener receives the back key.
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back from a topic's articles returns to the cached topics and scrolls to the
                // topic that was opened.
                if (keyCode == KeyEvent.KEYCODE_BACK && whatsShown == NEWS_BY_TOPIC_ID) {
                    showMainTopicsResults();
                    mainListView.setSelection(currentTopicPosition);
                    // Returning true consumes the key; false leaves it to other handlers, such as
                    // the activity.
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public void createComponents() {
        View.inflate(mActivity, R.layout.baha_rank, this);
        findViews();
        addAdapters();
        Util.setListView(mActivity, mainListView);
        Util.setListView(mActivity, liveListView);
        mainListView.setDivider(mActivity.getResources().getDrawable(ThemeUtil.getBahaRankDivider(mActivity)));
        mainListView.setDividerHeight(mActivity.getResources().getDimensionPixelOffset(R.dimen.baharank_view_divider_height));
        // Keeps the soft keyboard hidden when the page is created.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void findViews() {
        mainContent = (RelativeLayout) findViewById(R.id.mainContent);
        mainContent.setBackgroundColor(ContextCompat.getColor(getContext(), ThemeUtil.getBackGroundColorForBahaRankListPage(getContext())));
        mainListView = (ListView) findViewById(R.id.mainListView);
        liveListView = (ListView) findViewById(R.id.liveListView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(mActivity, R.color.tt_swipe_to_refresh_background_color));
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        upperLeftBackButton = (TextView) findViewById(R.id.buttonBack);
        upperLeftBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button requests topics again from the network, unlike the
                // hardware back key, which reuses the cached list.
                fetchTopics();
            }
        });
    }

    public void changeThemeDetected() {
        // The adapter is null until the first results arrive, so there is nothing to restyle
        // before then.
        if (mainListAdapter != null) {
            ThemeUtil.setThemeOrientedValues(mainContent, mainListView, mActivity);
            mainListView.setDividerHeight(mActivity.getResources().getDimensionPixelOffset(R.dimen.baharank_view_divider_height));
            mainListAdapter.notifyDataSetChanged();
        }
    }

    private void addAdapters() {
        liveListAdapter = new LiveListAdapter(mActivity);
        liveListView.setAdapter(liveListAdapter);

        liveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // Stops further suggestion requests now that a query has been chosen.
                liveSearch = false;
                searchString = liveListAdapter.getItem(position);
                bahaRankPageHolder.setChosenString(searchString);
                liveListView.setVisibility(GONE);
                mainListView.setVisibility(VISIBLE);

                fetchNews();
            }
        });
    }

    /**
     * parentPosition indexes trendingArticleArrayList; a subsidiaryPosition of -1 selects that
     * article itself, and 0 or more selects an entry from its similar-news vector.
     */
    public void showOriginalNews(int parentPosition, int subsidiaryPosition) {
        TrendingArticle trendingArticle = trendingArticleArrayList.get(parentPosition);
        if (subsidiaryPosition > -1) {
            trendingArticle = trendingArticle.similarNewsVector.elementAt(subsidiaryPosition);
        }
        // Records the article's key in the shared read table.
        GlobalSettings.readTrendingNewsHashtable.put(trendingArticle.getKey(), "");
        Handler handler = new Handler();
        // Rebinds the rows after 1000 ms so they can pick up the updated read table.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainListAdapter.notifyDataSetChanged();
            }
        }, 1000);

        // The dialog receives the whole list and both positions, not only the chosen article.
        BahaRankDetailsDialog bahaRankDetailsDialog =
                BahaRankDetailsDialog.newInstance(trendingArticleArrayList, parentPosition, subsidiaryPosition);
        bahaRankDetailsDialog.show(mActivity.getSupportFragmentManager(), "tag");
    }


    public void fetchSuggestions() {
        if (liveSearch) {
            new BATLiveSearch(searchString, SOURCE_PARAM_VALUE, mActivity, this).executeParallel();
        }
    }

    public void fetchNews() {
        fetchNews(true);
    }

    /**
     * Swaps the suggestion list out for the main list before the request starts; pull-to-refresh
     * passes false because its own spinner is already showing.
     */
    public void fetchNews(boolean showLoadingAnimation) {
        liveListView.setVisibility(GONE);
        mainListView.setVisibility(VISIBLE);

        new BATMainSearch(searchString, SOURCE_PARAM_VALUE, mActivity, this).executeParallel();
        if (showLoadingAnimation) {
            bahaRankPageHolder.showProgressbar(true);
        }
    }

    public void fetchMoreNews() {
        // The counter is incremented before the request, so the first load-more after a search
        // asks for page 1.
        ++pageCounter;
        new BATMainSearch(searchString, SOURCE_PARAM_VALUE, mActivity, pageCounter, this).executeParallel();
        bahaRankPageHolder.showProgressbar(true);
    }

    public void fetchTopics() {
        fetchTopics(true);
    }

    public void fetchTopics(boolean showLoadingAnimation) {
        liveListView.setVisibility(GONE);
        mainListView.setVisibility(VISIBLE);

        new BATTopicSearch(SOURCE_PARAM_VALUE, mActivity, this).executeParallel();
        if (showLoadingAnimation) {
            bahaRankPageHolder.showProgressbar(true);
        }
    }

    public void fetchNewsByTopicID(String id, int position) {
        // Stored so that onRefresh and the back key can repeat or leave this topic view.
        currentTopicPosition = position;
        currentTopicID = id;
        liveListView.setVisibility(GONE);
        mainListView.setVisibility(VISIBLE);

        new BATNewsByTopicSearch(id, SOURCE_PARAM_VALUE, mActivity, this).executeParallel();
        showBackButton(true);

        bahaRankPageHolder.showProgressbar(true);
    }

    public void liveSearchDone(ArrayList<String> livePayload) {
        // Replaces the earlier suggestions instead of appending to them.
        liveListAdapter.clear();
        liveListAdapter.addAll(livePayload);
        liveListAdapter.notifyDataSetChanged();

        showBackButton(false);
    }

    public void newsDataFetched(ArrayList<TrendingArticle> payload) {
        // A new search result clears the pending-search flag and restarts paging at 0.
        searchPerformedFlag = false;
        pageCounter = 0;
        trendingArticleArrayList.clear();
        trendingArticleArrayList.addAll(payload);

        // A new adapter is created per result set, so the search-result row style applies.
        mainListAdapter = new MainListAdapter(mActivity, this, SEARCH_NEWS_BY_QUERY_RESULT);
        mainListView.setAdapter(mainListAdapter);
        mainListAdapter.clear();
        mainListAdapter.addAll(payload);
        mainListAdapter.notifyDataSetChanged();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        showBackButton(true);
        whatsShown = SEARCH_NEWS_BY_QUERY_RESULT;
        bahaRankPageHolder.showProgressbar(false);
        refreshLayout.setRefreshing(false);
    }


    /**
     * Appends the next page to both the shared list and the adapter, keeping their positions
     * aligned.
     */
    public void moreNewsDataFetched(ArrayList<TrendingArticle> payload) {
        trendingArticleArrayList.addAll(payload);
        mainListAdapter.addAll(payload);
        mainListAdapter.notifyDataSetChanged();

        showBackButton(true);

        whatsShown = SEARCH_NEWS_BY_QUERY_RESULT;

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        bahaRankPageHolder.showProgressbar(false);
        refreshLayout.setRefreshing(false);
    }


    public void topicsFetched(ArrayList<TrendingArticle> payload) {
        // Cached before display so the back key can show it again later.
        mainTopicResults = payload;
        showMainTopicsResults();
        bahaRankPageHolder.showProgressbar(false);
        refreshLayout.setRefreshing(false);
    }


    /**
     * Needs topicsFetched to have run first, because it rebuilds the list from mainTopicResults.
     */
    public void showMainTopicsResults() {
        trendingArticleArrayList.clear();
        trendingArticleArrayList.addAll(mainTopicResults);
        mainListAdapter = new MainListAdapter(mActivity, this, TOPICS);
        mainListView.setAdapter(mainListAdapter);
        mainListAdapter.clear();
        mainListAdapter.addAll(mainTopicResults);
        mainListAdapter.notifyDataSetChanged();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        showBackButton(false);
        whatsShown = TOPICS;
        bahaRankPageHolder.showProgressbar(false);
        refreshLayout.setRefreshing(false);
    }

    public void newsByTopicIDFetched(ArrayList<TrendingArticle> payload) {
        trendingArticleArrayList.clear();
        trendingArticleArrayList.addAll(payload);

        // Articles of a topic use the TOPICS row style, while whatsShown records NEWS_BY_TOPIC_ID.
        mainListAdapter = new MainListAdapter(mActivity, this, TOPICS);
        mainListView.setAdapter(mainListAdapter);
        mainListAdapter.clear();
        mainListAdapter.addAll(payload);
        mainListAdapter.notifyDataSetChanged();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        showBackButton(true);
        whatsShown = NEWS_BY_TOPIC_ID;
        bahaRankPageHolder.showProgressbar(false);
        refreshLayout.setRefreshing(false);
    }

    public void showBackButton(boolean shown) {
        if (shown) {
            upperLeftBackButton.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            upperLeftBackButton.setVisibility(INVISIBLE);
        }
    }
}
