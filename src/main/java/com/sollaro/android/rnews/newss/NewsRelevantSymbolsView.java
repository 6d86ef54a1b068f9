/*
 * Lists the market symbols tied to a news item, built on MarketView for the news details screen.
 * The second constructor inflates a theme-specific layout, prepares the symbols list and calls
 * addViews. addViews adds a change/last header and, once the list's data are fetched, a ListView
 * sized to the full height of its rows. Tapping a row either calls startStockMarketsApp on
 * TTActivity, when Util reports the stock market app missing, or launches that app with the
 * visible symbol ids and the tapped index. The period, refresh and date-range hooks are empty or
 * return null or 0.
 */
package com.sollaro.android.rnews.newss;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.TTActivity;
import com.sollaro.android.rnews.SollaRoStartActivity;
import com.sollaro.android.rnews.market.headerlines.ChangeLastHeaderLine;
import com.sollaro.android.rnews.market.listviewadapters.ChangeLastListViewAdapter;
import com.sollaro.android.rnews.market.views.MarketView;
import com.sollaro.android.rnews.model.SymbolsList;
import com.sollaro.android.rnews.util.ThemeUtil;
import com.sollaro.android.rnews.util.Util;

public class NewsRelevantSymbolsView extends MarketView {

	/**
	 * This constructor only inflates the layout; symbolsList, listView and mActivity stay unset.
	 */
	public NewsRelevantSymbolsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (ThemeUtil.getThemeName(context).equals("dark_theme"))
			inflate(context, R.layout.tt_news_details_relevant_symbols_list_dark, this);
		else
			inflate(context, R.layout.tt_news_details_relevant_symbols_list_light, this);
	}	
	
	public NewsRelevantSymbolsView(NewsDetailsFragment newsDetailsFragment, SymbolsList _symbolsList, Activity _mActivity) {
		super(newsDetailsFragment);
		
		if (ThemeUtil.getThemeName(context).equals("dark_theme"))
			inflate(context, R.layout.tt_news_details_relevant_symbols_list_dark, this);
		else
			inflate(context, R.layout.tt_news_details_relevant_symbols_list_light, this);
		
		mActivity = _mActivity;
		this.symbolsList = _symbolsList;
		
		// Called before addViews builds the adapter over this list.
		symbolsList.createSubordinateLists();

		// initScreen is passed to addViews as the risk group.
		initScreen = -1;
		// This first ListView supplies savedSelector; addSymbolsListView replaces it once data are
		// fetched.
		listView = new ListView(context);
		savedSelector = listView.getSelector();
		
		Util.setListView(context, listView);
		this.setOrientation(VERTICAL);
		
		selectedViewType = 0;
		
		addViews(true, initScreen);
	}

	@Override
	protected void addViews(boolean displayProgressDialog, int riskGroup) {
		addListHeaderLine(riskGroup);
		addSymbolsListView();
	}

	@Override
	protected void addListHeaderLine(int riskGroup) {
		
		ChangeLastHeaderLine changeLastHeaderLine = new ChangeLastHeaderLine(this);
		headerLine = changeLastHeaderLine.getHeaderLine();
		listHeaderNameSortImageView = changeLastHeaderLine.getListHeaderNameSortImageView();
		listHeaderFirstColumnSortImageView = changeLastHeaderLine.getListHeaderFirstColumnSortImageView();
	}

	@Override
	protected void addSymbolsListView() {
		// If the data are not fetched yet, only the header is added and no list appears.
		if (symbolsList.areDataFetched()) {
			listView = new ListView(context);
			
			ChangeLastListViewAdapter tickerListViewAdapter = new ChangeLastListViewAdapter(symbolsList, context, 0);
			tickerListViewAdapter.showDrawable = false;
			listView.setAdapter(tickerListViewAdapter);		
			listView.setDividerHeight((int) context.getResources().getDimensionPixelOffset(R.dimen.list_view_divider_height));
			
			// Set by sortByName and used for a single build only: the list stacks from the bottom
			// and scrolls, then the flag is cleared.
			if (sorting) {
				listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				listView.setStackFromBottom(true);
				sorting = false;
			}
			
			ViewGroup.LayoutParams layoutParams = calculateSymbolsListHeight();
			addView(listView, layoutParams);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
					
					// The cast needs mActivity to be a TTActivity.
					if (!Util.isStockMarketInstalled(mActivity)) {
						
						((TTActivity) mActivity).startStockMarketsApp();
						
					} else {
					
						Intent intent = new Intent(context, SollaRoStartActivity.class);
						intent.setAction("android.intent.action.MAIN");
						intent.addCategory("android.intent.category.LAUNCHER");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
						// setComponent replaces the target given in the constructor, so the intent
						// opens the start activity in the other package.
						intent.setComponent(new ComponentName("com.sollaro.android", "com.sollaro.android.SollaRoStartActivity"));
						intent.putExtra("STARTED_FROM_BREAKING_THE_NEWS", -1);
						
						String list = "";				
						// Joins the ids of the visible symbols, each followed by ';'; for example,
						// ids a and b give "a;b;". The position sent alongside is the tapped row's
						// index.
						for (int i = 0; i < symbolsList.getVisibleSymbolsCount(); i++) {
							list += symbolsList.getVisibleSymbolAt(i).id + ";";
						}
						
						intent.putExtra("SELECTED_SYMBOL_INDEX", position);
						intent.putExtra("SYMBOLS_ID_STRING", list);
						
						mActivity.startActivity(intent);
						
					}
				}
			});
		}				
	}
	
	/**
	 * Sums the height of each row, measured with unspecified specs, then adds one divider between
	 * each pair of rows. For example, 3 rows of 40 px with 2 px dividers give 120 + 4 = 124 px, so
	 * the list does not scroll on its own.
	 */
	public ViewGroup.LayoutParams calculateSymbolsListHeight() {
		
	    ListAdapter listAdapter = listView.getAdapter();
	    int height = 0;     
	    
	    for (int i = 0; i < listAdapter.getCount(); i++) {
	        View listItem = listAdapter.getView(i, null, listView);
	        listItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,  MeasureSpec.UNSPECIFIED));
	        height += listItem.getMeasuredHeight();
	    }
	    
	    // Both dimensions start as FILL_PARENT; the height is then overwritten with the computed
	    // value.
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			
		params.height = height + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		return params;
	}	
	
	boolean sorting = false;
	
	@Override
	public void sortByName() {
		
		sorting = true;			
		super.sortByName();
	}

	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public OnClickListener getBiggerPeriodListener() {
		
		return null;
	}

	/**
	 * Matches the selectedViewType of 0 set in the constructor.
	 */
	@Override
	public int getSelectedViewType() {
		
		return 0;
	}

	@Override
	public OnClickListener getSmallerPeriodListener() {
		
		return null;
	}

	@Override
	public void changeTheDateRange() {
		
	}

	@Override
	public int getPageType() {
		
		return 11;
	}

	@Override
	public String getPagerControlName() {
		
		return "";
	}
}
