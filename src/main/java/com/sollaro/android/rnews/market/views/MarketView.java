/*
 * An abstract vertical layout that shows a SymbolsList as an optional header line over a
 * swipe-to-refresh ListView, and lets the user re-sort it by name or ticker. The Activity
 * constructor inflates the refresh layout, registers this view as its refresh listener and adds
 * only the header. The list is attached later by addSymbolsListView, and only once symbolsList
 * reports its data as fetched. dataReceived and both sort methods rebuild by removing and
 * re-adding the list, so each new adapter sees the current order of symbolsList. Subclasses supply
 * the view type, which picks the header, adapter and click lookup.
 */
package com.sollaro.android.rnews.market.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.TTActivity;
import com.sollaro.android.rnews.customcomponents.DateRangeOwner;
import com.sollaro.android.rnews.customcomponents.IPagerChild;
import com.sollaro.android.rnews.customcomponents.TTFragment;
import com.sollaro.android.rnews.market.headerlines.ChangeLastHeaderLine;
import com.sollaro.android.rnews.market.listviewadapters.ChangeLastListViewAdapter;
import com.sollaro.android.rnews.market.listviewadapters.UpdatableBaseAdapter;
import com.sollaro.android.rnews.model.Symbol;
import com.sollaro.android.rnews.model.SymbolsList;
import com.sollaro.android.rnews.util.DateRangeChanger;
import com.sollaro.android.rnews.util.NameTickerUtil;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.Util;

public abstract class MarketView extends LinearLayout implements DateRangeOwner, IPagerChild, SwipeRefreshLayout.OnRefreshListener
{
	/**
	 * Values stored in sorted; the sort methods here set only NO_SORT, SORT_BY_NAME and
	 * SORT_BY_TICKER.
	 */
	public static final int SORT_BY_NAME = 1;
	public static final int SORT_BY_CHANGE = 2;
	public static final int SORT_BY_TICKER = 3;
	public static final int NO_SORT = 0;
	public static final int SORTING_BUTTONS_WIDTH = 28;

	/**
	 * Looked up by id inside marketViewListView; its refresh gesture calls back into this view,
	 * and dataReceived stops its spinner.
	 */
	protected SwipeRefreshLayout refreshLayout;
	/**
	 * Root of the inflated swipe-to-refresh layout; addSymbolsListView adds this as a child, not
	 * listView itself.
	 */
	protected SwipeRefreshLayout marketViewListView;
	protected ListView listView;
	/**
	 * Captured once in the constructor so every rebuild in addSymbolsListView can put the original
	 * selector back.
	 */
	protected Drawable savedSelector;

	/**
	 * Set from the same key as mNameTickerViewKey; getDateRange passes it with selectedViewType.
	 */
	public int initScreen;

	public SymbolsList symbolsList;

	/**
	 * Records the last sort chosen by sortByName or sortByTicker.
	 */
	public int sorted = 0;
	/**
	 * Each counter is a step in a three-step cycle (0, 1, 2) and persists between clicks.
	 */
	public int sortByNameCounter = 0;
	public int sortByTickerCounter = 0;
	public int sortByChangeCounter = 0;
	protected ViewGroup headerLine = null;
	/**
	 * Reset to -1 by the Activity constructor; getDateRange reads it, while the layout switches
	 * call getSelectedViewType instead.
	 */
	public int selectedViewType = -1;

	/**
	 * Replaced by a new adapter on each rebuild for view type 0.
	 */
	public UpdatableBaseAdapter adapter = null;

	protected ImageView listHeaderNameSortImageView;
	protected ImageView listHeaderFirstColumnSortImageView;

	public Context context;
	public int mNameTickerViewKey;

	protected Activity mActivity;

	
	/**
	 * Their String tags, "BOLD" or "NORMAL", mark which column is active; the listeners read the
	 * tag to tell a column switch from a repeat click.
	 */
	public TextView nameTextView;
	public TextView tickerTextView;

	/**
	 * Saves the name choice via NameTickerUtil, sorts, then bolds the name label and greys the
	 * ticker label. On a switch from ticker, the decrement cancels sortByName's increment, so the
	 * last name step repeats: counter 2 becomes 1, sortByName takes it back to 2 and sorts by key
	 * 1 with false again.
	 */
	public View.OnClickListener sortNameListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			NameTickerUtil.setNameOrTicker(MarketView.this.context.getApplicationContext(), MarketView.this.getNameTickerViewKey(), MarketView.this.getSelectedViewType(), Symbol.NAME);
			// switching from ticker to name starts the name sort cycle again
			if (((String) MarketView.this.nameTextView.getTag()).equals("NORMAL")) {
				MarketView.this.sortByNameCounter--;
			}
			MarketView.this.sortByName();

			if (MarketView.this.nameTextView != null) {
				MarketView.this.nameTextView.setTypeface(null, Typeface.BOLD);
				MarketView.this.nameTextView.setTag("BOLD");
				MarketView.this.nameTextView.setTextColor(Color.WHITE);
			}
			if (MarketView.this.tickerTextView != null) {
				MarketView.this.tickerTextView.setTypeface(null, Typeface.NORMAL);
				MarketView.this.tickerTextView.setTag("NORMAL");
				MarketView.this.tickerTextView.setTextColor(ContextCompat.getColor(MarketView.this.context, R.color.tt_inactive_name_ticker_gray_color));
			}
		}
	};

	/**
	 * Mirror of sortNameListener for the ticker column: e.g. counter 1 becomes 0, then
	 * sortByTicker returns it to 1 and reapplies key 4 with true.
	 */
	public View.OnClickListener sortTickerListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			NameTickerUtil.setNameOrTicker(MarketView.this.context.getApplicationContext(), MarketView.this.getNameTickerViewKey(), MarketView.this.getSelectedViewType(), Symbol.TICKER);
			// switching from name to ticker starts the ticker sort cycle again
			if (((String) MarketView.this.tickerTextView.getTag()).equals("NORMAL")) {
				MarketView.this.sortByTickerCounter--;
			}
			MarketView.this.sortByTicker();

			if (MarketView.this.nameTextView != null) {
				MarketView.this.nameTextView.setTypeface(null, Typeface.NORMAL);
				MarketView.this.nameTextView.setTag("NORMAL");
				MarketView.this.nameTextView.setTextColor(ContextCompat.getColor(MarketView.this.context, R.color.tt_inactive_name_ticker_gray_color));
			}
			if (MarketView.this.tickerTextView != null) {
				MarketView.this.tickerTextView.setTypeface(null, Typeface.BOLD);
				MarketView.this.tickerTextView.setTag("BOLD");
				MarketView.this.tickerTextView.setTextColor(Color.WHITE);
			}
		}
	};

	/**
	 * Both the superclass and context get the application context; the Activity itself is kept
	 * only in mActivity. Ends with addViews(false, ...), so the list stays off screen until data
	 * arrives.
	 */
	public MarketView(Activity activity, SymbolsList symbolsList, int nameTickerViewKey) {
		super(activity.getApplicationContext());
		this.context = activity.getApplicationContext();

		mNameTickerViewKey = nameTickerViewKey;
		this.mActivity = activity;

		this.symbolsList = symbolsList;

		this.initScreen = nameTickerViewKey;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		marketViewListView = (SwipeRefreshLayout) inflater.inflate(R.layout.tt_swipe_to_refresh_view_listview, null);
		refreshLayout = (SwipeRefreshLayout) marketViewListView.findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.tt_swipe_to_refresh_background_color));
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);

		listView = (ListView) marketViewListView.findViewById(R.id.listView);

		// Every scroll callback re-enables the refresh gesture.
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{		
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				refreshLayout.setEnabled(true);
			}
		});

		Util.setListView(context, listView);

		// Taken before any rebuild, so it holds the selector the list started with.
		this.savedSelector = listView.getSelector();

		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.BLACK);

		// Reset before addViews, which builds the header from getSelectedViewType.
		selectedViewType = -1;
		addViews(false, nameTickerViewKey);

	}
	
	/**
	 * Sets none of the fields, so members such as context, symbolsList and listView stay null.
	 */
	public MarketView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets only context; the list, refresh layout and symbols stay null.
	 */
	public MarketView(TTFragment fragment) {
		super(fragment.getActivity().getApplicationContext());
		this.context = fragment.getActivity().getApplicationContext();
	}

	/**
	 * Rebuilds the symbol list after new data has arrived and stops the refresh indicator.
	 */
	public void dataReceived(int percentPos) {
		// Separator names are filled before createSubordinateLists runs, so the lists it builds
		// hold the localized names.
		fillSeparatorsNames();
		removeSymbolsListView();

		symbolsList.createSubordinateLists();

		addSymbolsListView();
		this.listView.invalidate();
		invalidate();

		if (refreshLayout != null)
		{
			refreshLayout.setRefreshing(false);
		}

	}

	public void setSortIcons() {
		getSelectedViewType();
	}

	/**
	 * Returns "" when symbolsList is null, when data are not yet fetched, or when either call
	 * throws; otherwise the JSON string of symbol ids.
	 */
	public String getVisibleSymbolsStringForDataMining(){
		if (this.symbolsList == null){
			return "";
		}
		try {
			if (this.symbolsList.areDataFetched()){
				return this.symbolsList.getJSONSymbolsId();
			}
		} catch (Exception e) {
			TTLog.e("Exception", this.getClass().getName() + " getVisibleSymbolsStringForDataMining " + e.toString());
		}
		return "";
	}

	/**
	 * Does nothing unless invalidate is true.
	 */
	protected void checkSeparators(boolean invalidate){
		if (invalidate){
			this.symbolsList.checkSeparatorsVisibily();
		}
	}

	/**
	 * Drives the layout: 0 gets the change/last header and adapter, 1 gets no header, 3 makes item
	 * clicks read the performance-sorted list.
	 */
	public abstract int getSelectedViewType(); 

	public abstract int getPageType();

	/**
	 * Replaces the name of each separator with the string resource found by its identification;
	 * ordinary symbols are left as they are, and an empty list does nothing.
	 */
	public void fillSeparatorsNames() {
		if(this.symbolsList == null){
			return;
		}

		int len = this.symbolsList.getSymbolsCount();

		for (int i = 0; i < len; i++) {
			Symbol symbol = this.symbolsList.getSymbolAt(i);
			if(symbol.isSeparator){
				symbol.setName(TTActivity.getStringResourceByName(context.getApplicationContext(), symbol.identification));
			}
		}		
	}

	/**
	 * With sort true the symbol list is added right after the header.
	 */
	protected void addViews(boolean sort, int nameTickerViewKey) {
		addListHeaderLine(nameTickerViewKey);

		if (sort) {
			addSymbolsListView();
		}
	}

	/**
	 * Type 1 clears headerLine; type 0 builds a new ChangeLastHeaderLine and keeps its two sort
	 * icons; any other type leaves headerLine as it was.
	 */
	protected void addListHeaderLine(int nameTickerViewKey) {
		switch (this.getSelectedViewType()) {

		case 1:				
			this.headerLine = null;
			break;

		case 0:
			ChangeLastHeaderLine changeLastHeaderLine = new ChangeLastHeaderLine(this);
			this.headerLine = changeLastHeaderLine.getHeaderLine();
			this.listHeaderNameSortImageView = changeLastHeaderLine.getListHeaderNameSortImageView();
			this.listHeaderFirstColumnSortImageView = changeLastHeaderLine.getListHeaderFirstColumnSortImageView();
			

			break;
		default:				
			break;
		}

		LinearLayout.LayoutParams lla = null;

		lla = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if(this.headerLine!=null) 
		{
			addView(this.headerLine, lla);
			// add underline
			lla = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout llUnderline = (LinearLayout) inflater.inflate(R.layout.tt_market_headline_underline, null);
			addView(llUnderline, lla);
		}

	}

	/**
	 * Backs the click listeners, which store the name/ticker choice under this key.
	 */
	private int getNameTickerViewKey() {
		return this.mNameTickerViewKey;
	}

	/**
	 * Does nothing until data are fetched. Any exception is logged and swallowed, which can leave
	 * the view without the list.
	 */
	protected void addSymbolsListView(){
		try {

			if (this.symbolsList.areDataFetched()){
				this.listView.setSelector(savedSelector);
				switch (this.getSelectedViewType()) {

				case 0:
				{
					this.adapter = new ChangeLastListViewAdapter(this.symbolsList, context, this.mNameTickerViewKey);
					listView.setAdapter(this.adapter);
					listView.setDividerHeight(context.getResources().getDimensionPixelOffset(R.dimen.list_view_divider_height));
				}
					break;
				
				default:

					break;
				}

				// The position maps into the visible list, or into the performance-sorted one for
				// view type 3; separator rows return at once.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						Symbol symbol = MarketView.this.symbolsList.getVisibleSymbolAt(position);
						if (MarketView.this.getSelectedViewType() == 3) {
							symbol = MarketView.this.symbolsList.getVisibleSymbolSortedByPerformaceAt(position);
						}

						if (symbol.isSeparator) {
							return;
						}
					}

				});

				// A View can have only one parent, and addView throws IllegalStateException for a
				// child that still has one, so the root is detached first.
				if (marketViewListView.getParent() != null) 
				{
	                ((ViewGroup)marketViewListView.getParent()).removeView(marketViewListView);
	            }
				LinearLayout.LayoutParams llb = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				addView(marketViewListView, llb);
			}

		} catch (Exception e) {
			TTLog.e("Exception", this.getClass().getName() + " addSymbolsListView " + e.toString());
		}
	}

	/**
	 * The range is looked up from initScreen and selectedViewType, not from getSelectedViewType.
	 */
	protected String getDateRange() {
		return DateRangeChanger.getCurrentDateRangeForMarketOverview(this.initScreen, this.selectedViewType,this.context);
	}

	/**
	 * Paired with addSymbolsListView in every rebuild.
	 */
	protected void removeSymbolsListView() {
		removeView(this.listView);
	}

	public void sortByName() {
		try {
			// The counter cycles 1, 2, 0: 1 sorts by key 1 (name) with true, 2 sorts by key 1 with
			// false, and 0 goes back to key 0 with true and clears the sort.
			this.sortByNameCounter++;
			// The modulo wraps 3 back to 0, so a fourth click clears the sort.
			this.sortByNameCounter %= 3;

			if (sortByNameCounter == 0) {
				this.symbolsList.sortBy(0, true);
				sorted = NO_SORT;
			}
			if (sortByNameCounter == 1) {
				this.symbolsList.sortBy(1, true);
				sorted = SORT_BY_NAME;
			}
			if (sortByNameCounter == 2) {
				this.symbolsList.sortBy(1, false);
				sorted = SORT_BY_NAME;
			}
			removeSymbolsListView();
			addSymbolsListView();		
		} catch (Exception e) {
			TTLog.e("Exception", this.getClass().getName() + " sortByName " + e.toString());
		}
	}

	/**
	 * Same cycle as sortByName with key 4: counter 0 → 1 sorts key 4 with true, 2 sorts key 4 with
	 * false, and 3 wraps to 0, which sorts key 0 with true and sets NO_SORT.
	 */
	public void sortByTicker() {
		try {
			this.sortByTickerCounter++;
			this.sortByTickerCounter %= 3;

			if (sortByTickerCounter == 0) {
				this.symbolsList.sortBy(0, true); 
				sorted = NO_SORT;
			}
			if (sortByTickerCounter == 1) {
				this.symbolsList.sortBy(4, true);
				sorted = SORT_BY_TICKER;
			}
			if (sortByTickerCounter == 2) {
				this.symbolsList.sortBy(4, false);
				sorted = SORT_BY_TICKER;
			}			
			
			// The list is rebuilt so a new adapter reads the resorted symbolsList.
			removeSymbolsListView();
			addSymbolsListView();
		} catch (Exception e) {
			TTLog.e("Exception", this.getClass().getName() + " sortByTicker " + e.toString());
		}
	}
	
	/**
	 * Empty here, so calling it on this class has no effect.
	 */
	public void layoutAgain(int pagePos){
		
	}
	
}
