package com.sollaro.android.rnews.newss;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.TTActivity;
import com.sollaro.android.rnews.customcomponents.TTFragment;
import com.sollaro.android.rnews.customcomponents.TTPagerAdapter;
import com.sollaro.android.rnews.model.KeywordElement;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.model.Symbol;
import com.sollaro.android.rnews.newss.asynctasks.GetMoreNewsDetailsDataFetcherAsyncTask;
import com.sollaro.android.rnews.socialsharing.SocialSharing;
import com.sollaro.android.rnews.util.Clean;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.ThemeUtil;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Shows the news list as a ViewPager that holds only a small window of NewsDetailsPage objects
 * around the selected news. Pages are added to the left or right as the user swipes, and more news
 * are fetched when the window reaches the end of mNewsList.
 */
public class NewsDetailsFragment extends TTFragment {

	private ImageView buttonUp;
	private ImageView buttonDown;
	private View socialNetworkShareButton;
	private INewsFragmentHolder mHolder;
	public final ArrayList<News> mNewsList = new ArrayList<News>(); //news that will be listed
	private int mSelectedNewsIndex;
	private boolean mAllNewsFetched = false;
	private ViewPager mPager;
	private String caller;
	protected TTPagerAdapter pagerAdapter;
	/**
	 * Kept in the same order as the pages in pagerAdapter, so an index into this vector is a pager
	 * position. Every insert or removal must be done on both at the same index.
	 */
	private Vector <NewsDetailsPage> newsDetailsPagesVector = new Vector <NewsDetailsPage>(); 
	/**
	 * Pager position of the visible page, not a news index. It is used to index
	 * newsDetailsPagesVector.
	 */
	private int currentPageIndex = -1;
	private View arrowLeft;
	private String category = "";
	private String searchTerm;
	private GetMoreNewsDetailsDataFetcherAsyncTask getMoreNewsDetailsDataFetcherAsyncTask;
	

	/**
	 * Factory method for the overview news page. 
	 * Creates a news details page with the selected news.
	 * 
	 * @param selectedNewsIndex index of the selected news
	 * @param newsList news list
	 * @param pagerCount current pager count
	 * @param caller name of the caller class
	 **/
	public static NewsDetailsFragment newInstance(int selectedNewsIndex, ArrayList<News> newsList, int pagerCount, String category, String caller) {
		
		NewsDetailsFragment newsDetailsFragment = new NewsDetailsFragment();

		Bundle args = new Bundle(1);
		
		args.putInt("selected_news_index", selectedNewsIndex);
		args.putInt("page_counter", pagerCount);
		args.putParcelableArrayList("list", newsList);
		args.putString("caller", caller);
		args.putString("category", category);

		newsDetailsFragment.setArguments(args);

		return newsDetailsFragment;

	}

	/**
	 * Factory method for the symbol news page.
	 * Creates a news details page with the selected news.
	 * 
	 * @param selectedNewsIndex index of the selected news
	 * @param newsList news list
	 * @param pagerCount current pager count
	 * @param symbol symbol
	 * @param caller name of the caller class.
	 **/
	public static NewsDetailsFragment newInstance(int selectedNewsIndex, ArrayList<News> newsList, int pagerCount, Symbol symbol, String category, String searchTerm, String caller) {
		
		NewsDetailsFragment newsDetailsFragment = new NewsDetailsFragment();
		
		Bundle args = new Bundle(1);
		
		args.putInt("selected_news_index", selectedNewsIndex);
		args.putInt("page_counter", pagerCount);
		args.putParcelable("symbol", symbol);
		args.putString("category", category);
		args.putString("search_term", searchTerm);
		args.putParcelableArrayList("list", newsList);
		args.putString("caller", caller);

		newsDetailsFragment.setArguments(args);

		return newsDetailsFragment;

	}
	
	
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            mHolder = (INewsFragmentHolder) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement INewsFragmentHolder");
        }
    }
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// If the argument is missing, the index stays 0, the first news.
		try {
			mSelectedNewsIndex = getArguments().getInt("selected_news_index");
		} catch (Exception e) {

		}
		
		currentPageIndex  = mSelectedNewsIndex;

		caller = getArguments().getString("caller");
		category = getArguments().getString("category");
		searchTerm = getArguments().getString("search_term");

		try {
			// If reading the list fails, mNewsList keeps whatever was copied so far, possibly
			// nothing, and the error is only logged.
			for (Parcelable news : getArguments().<Parcelable> getParcelableArrayList("list")) {
				mNewsList.add((News) news);
			}

		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName()+ " onCreate "+ e.toString());
		}
		
		if (TTActivity.isTablet) {
			setStyle(STYLE_NORMAL,android.R.style.Theme_Black_NoTitleBar);
		} else {
			setStyle(STYLE_NORMAL,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		}
		

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		//fragment dialog container view	
		mainFragmentLayout = inflater.inflate(ThemeUtil.getNewsDetailsFragmentLayout(getActivity()), container, false);
		
		//ViewPager
		mPager = (ViewPager) mainFragmentLayout.findViewById(R.id.tt_pagerNewsDetails);
		
		// The adapter must be set before createLeftRightNewsPages runs, because that method adds
		// pages to it and moves the pager.
		pagerAdapter = new TTPagerAdapter();
		mPager.setAdapter(pagerAdapter);
		mPager.addOnPageChangeListener(mOnPageChangeListener);
		
		//create left and right news pages
		createLeftRightNewsPages();
		
		//the buttons at the top; these are buttons which navigate between news
		buttonUp = (ImageView) mainFragmentLayout.findViewById(R.id.tt_buttonUp);
		buttonDown = (ImageView) mainFragmentLayout.findViewById(R.id.tt_buttonDown);
		
		socialNetworkShareButton = (View)mainFragmentLayout.findViewById(R.id.share);
		
		//when news details are return to overview news 
		//on phone mode && up navigation pressed on tablet
		arrowLeft = (View)mainFragmentLayout.findViewById(R.id.arrow_left);
		arrowLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TTActivity.isTablet)
					dismiss();
				else
					((NewsActivity)getActivity()).showNewsList();
			}
		});
		
		TextView title = (TextView) mainFragmentLayout.findViewById(R.id.tt_symbolName);
		try{
			if(category!=null&&category.equals(NewsListPage.CATEGORY_TECHNOLOGY))
				title.setText(R.string.technology_page_name);
		}catch(Exception e){
			
		}
		title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TTActivity.isTablet)
					dismiss();
				else
					((NewsActivity)getActivity()).showNewsList();
			}
		});
		

		//set listeners
		setListeners();
		// Runs after the buttons are looked up, since it does nothing while either button is null.
		checkNavigationButtons();

		//news ticker
		showNewsTicker(mainFragmentLayout);
		
		
		return mainFragmentLayout;

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Lets every page re-read the current theme, which may have changed while the fragment was
		// paused.
		for(NewsDetailsPage newsDetailsPage : newsDetailsPagesVector){
			newsDetailsPage.changeThemeDetected();
		}
	}
	
	
	@Override
	public void onDestroyView() {
		try{
			Clean.unbindViewGroupReferences((ViewGroup)getView().findViewById(R.id.tt_newsDetailsLayout));
		}catch(Exception e){
			TTLog.e("Exception", "NewsDetailsFragment  onDestroyView  "+e.toString());
		}
		super.onDestroyView();
 
	}
	
	@Override
	public void onDestroy() {
		
		// The fetch task is cancelled so it does not deliver news to this fragment after it is
		// destroyed.
		for(int i=0;i<newsDetailsPagesVector.size();i++){
			newsDetailsPagesVector.elementAt(i).onDestroy();
		}
		
		if(getMoreNewsDetailsDataFetcherAsyncTask!=null)
			getMoreNewsDetailsDataFetcherAsyncTask.cancel(true);
		getMoreNewsDetailsDataFetcherAsyncTask = null;
		
		if(mHolder!=null)
			mHolder.newsDetailsOnDestroy();

		super.onDestroy();
	}

	public void searchByKeyword(String symbolName, KeywordElement keyWordElement){
		if(getActivity() instanceof NewsActivity){
			
			if(TTActivity.isTablet)
				dismiss();
			else
				((NewsActivity)getActivity()).showNewsList();
			
			((NewsActivity)getActivity()).searchByKeyword(symbolName,keyWordElement);
		}
			
	}
	
	/**
	 * On back pressed.
	 * See if web view can go back or not.
	 * 
	 * @return true if this event is consumed
	 **/
	public boolean goBackWebView(){
		// currentPageIndex must be a valid index into newsDetailsPagesVector, or elementAt throws.
		return newsDetailsPagesVector.elementAt(currentPageIndex).goBackWebView();
	}
	
	/**
	 * When news details are displayed
	 * News details pages are created for the previous news (if any), the current news and the next two news (if any)
	 **/
	private void createLeftRightNewsPages(){
		
		
		// Builds at most four pages, one before the selection and two after it. For example,
		// selection 5 of 10 gives pages 4, 5, 6, 7 with the pager on position 1. Selection 0 gives
		// pages 0, 1, 2 on position 0. Selection 9 of 10 gives pages 8, 9 on position 1.
		if(mSelectedNewsIndex-1>=0){
			NewsDetailsPage newsDetailsPage =new NewsDetailsPage(getActivity(),mSelectedNewsIndex-1,this,caller); 
    		pagerAdapter.addPage(newsDetailsPage); 
    		newsDetailsPagesVector.addElement(newsDetailsPage);
		}
		
		NewsDetailsPage newsDetailsPage =new NewsDetailsPage(getActivity(),mSelectedNewsIndex,this,caller); 
		pagerAdapter.addPage(newsDetailsPage); 
		newsDetailsPagesVector.addElement(newsDetailsPage);
		
		if(mSelectedNewsIndex+1<mNewsList.size()){
			newsDetailsPage =new NewsDetailsPage(getActivity(),mSelectedNewsIndex+1,this,caller); 
			pagerAdapter.addPage(newsDetailsPage); 
			newsDetailsPagesVector.addElement(newsDetailsPage);
		}
		
		if(mSelectedNewsIndex+2<mNewsList.size()){
			newsDetailsPage =new NewsDetailsPage(getActivity(),mSelectedNewsIndex+2,this,caller); 
    		pagerAdapter.addPage(newsDetailsPage); 
    		newsDetailsPagesVector.addElement(newsDetailsPage);
		}
		
		// The adapter is notified before setCurrentItem so the pager knows the new page count.
		pagerAdapter.notifyDataSetChanged();
		
		//News details page index
		//first page when no previous page; otherwise it's second
		if (mSelectedNewsIndex==0)
			mPager.setCurrentItem(0);
		else
			mPager.setCurrentItem(1);
	}
	

	/**
	 * Sets listeners
	 */
	private void setListeners(){

		
		if (buttonUp!=null)
			buttonUp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					try {
						
						// ViewPager clamps out-of-range positions to the first or last page. The
						// resulting onPageSelected is what triggers loading more pages.
						mPager.setCurrentItem(mPager.getCurrentItem()-1);

					} catch (Exception e) {
						TTLog.e("Exception", getClass().getSimpleName()+" setListeners buttonUp.setOnClickListener "+e.toString());
					}
				}
			});

		if (buttonDown!=null)
			buttonDown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					try {
					
						mPager.setCurrentItem(mPager.getCurrentItem()+1);
						
					} catch (Exception e) {
						TTLog.e("Exception", getClass().getSimpleName()+" setListeners onClick "+e.toString());
					}
				}

			});
		
		
		//social network share
		if(socialNetworkShareButton!=null)
			socialNetworkShareButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Shares the news of the visible page, found through currentPageIndex.
					News newsToShare = newsDetailsPagesVector.elementAt(currentPageIndex).getNews();
					Object args[] = new Object[1];
					args[0] = newsToShare;
					SocialSharing socialSharing = new SocialSharing(getActivity(), NewsDetailsFragment.this, args,
							0);
					socialSharing.shareNews();
				}
			});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		

	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		
	}
	
	
	@Override
	public void goingOnLine() {
		// After connectivity returns, all pages are rebound so they load their content again.
		super.goingOnLine();
		//For each news.
		onNewsChanged();
	}

	@Override
	public void goingOffLine() {
		super.goingOffLine();
	}
	
	/**
	 * News ticker news details.
	 *  
	 **/
	@Override
	public void showNewsDetailsFromTicker(int selectedNewsIndex,
			ArrayList<News> mNewsListDataList) {
		// The holder opens the ticker news with no symbol, empty category and search term, and
		// pager count 0.
		mSelectedNewsIndex = selectedNewsIndex;
		mHolder.showNewsDetails(null, "", "", mSelectedNewsIndex, mNewsListDataList, 0);
	}

	/**
	 * Resets news details pages.
	 **/
	public void onNewsChanged() {
			
			// Rebinds the existing pages to the news around mSelectedNewsIndex and drops any pages
			// beyond them. For selection 5 of 10, positions 0 to 3 show news 4 to 7. Any page at
			// position 4 or later is removed.
			if (mSelectedNewsIndex > 0) {
				
				//current index - 1
				newsDetailsPagesVector.elementAt(0).onNewsChanged(mSelectedNewsIndex-1);
				
				//current index
				newsDetailsPagesVector.elementAt(1).onNewsChanged(mSelectedNewsIndex);
				
				int indexToStartFromPagerAdapterCount=2;
				//current index +1
				if((mSelectedNewsIndex+1)<mNewsList.size()&&newsDetailsPagesVector.size()>2){
					newsDetailsPagesVector.elementAt(2).onNewsChanged(mSelectedNewsIndex+1);
					indexToStartFromPagerAdapterCount=3;
				}
				
				//current index +2
				if((mSelectedNewsIndex+2)<mNewsList.size()&&newsDetailsPagesVector.size()>3){
					newsDetailsPagesVector.elementAt(3).onNewsChanged(mSelectedNewsIndex+2);
					indexToStartFromPagerAdapterCount=4;
				}
				
				try{
					// Each page is removed from the adapter and the vector in the same step to
					// keep them aligned. Any exception stops the trimming silently.
					while(newsDetailsPagesVector.size()>indexToStartFromPagerAdapterCount){
						NewsDetailsPage newsDetailsPage = newsDetailsPagesVector.elementAt(indexToStartFromPagerAdapterCount);
						pagerAdapter.removePage(mPager, newsDetailsPage);
						newsDetailsPagesVector.remove(newsDetailsPage);
					}
				}catch(Exception e){
					
				}
				
				// Moves without animation and sets currentPageIndex directly, so it matches the
				// pager even before onPageSelected runs.
				mPager.setCurrentItem(1,false);
				currentPageIndex = 1;
				
			}else{
				
				//current index
				newsDetailsPagesVector.elementAt(0).onNewsChanged(mSelectedNewsIndex);
				
				//current index +1
				if(newsDetailsPagesVector.size()>1)
					newsDetailsPagesVector.elementAt(1).onNewsChanged(mSelectedNewsIndex+1);
				
				//current index +2
				if(newsDetailsPagesVector.size()>2)
					newsDetailsPagesVector.elementAt(2).onNewsChanged(mSelectedNewsIndex+2);
				
				try{
					while(newsDetailsPagesVector.size()>3){
						NewsDetailsPage newsDetailsPage = newsDetailsPagesVector.elementAt(3);
						pagerAdapter.removePage(mPager, newsDetailsPage);
						newsDetailsPagesVector.remove(newsDetailsPage);
					}
				}catch(Exception e){
					
				}
				
				mPager.setCurrentItem(0,false);
				currentPageIndex = 0;
				
			}
		
	}

	/**
	 * Checks navigation buttons clickability
	 **/
	private void checkNavigationButtons() {

		// Both buttons must exist; otherwise neither is updated.
		if((buttonUp!=null)&&(buttonDown!=null)){
			
				//up button at the beginning of the list
				if (mSelectedNewsIndex == 0) {
					buttonUp.setImageResource(R.drawable.action_prev_disabled);
					buttonUp.setClickable(false);
				} else {
					buttonUp.setImageResource(R.drawable.action_prev);
					buttonUp.setClickable(true);
				}
				//down button at the end of the list
				if (mSelectedNewsIndex == mNewsList.size()-1) {
					buttonDown.setImageResource(R.drawable.action_next_disabled);
					buttonDown.setClickable(false);
				} else {
					buttonDown.setImageResource(R.drawable.action_next);
					buttonDown.setClickable(true);
				}
		}
		
		

	}

	/**
	 * When more news are fetched this method adds them to mNewsList
	 * 
	 * @param newsList fetched news
	 **/
	public void moreNewsFetched(ArrayList<News> newsList) {
		
		// A null result leaves everything unchanged. An empty result marks the list as fully
		// fetched.
		if(newsList == null)
			return;

		if(newsList.size()==0)
			mAllNewsFetched = true;
		
		mNewsList.addAll(newsList);
		
		checkNavigationButtons();
		

		// The next page follows the last page in the window. For example, if the last page shows
		// news 19 and the list grows from 20 to 40, a page for news 20 is appended. If nothing new
		// arrived, index 20 is not below the size, and no page is added.
		NewsDetailsPage newsDetailsPage =new NewsDetailsPage(getActivity(),newsDetailsPagesVector.lastElement().getNewsIndex()+1,NewsDetailsFragment.this,caller); 
		if(newsDetailsPagesVector.lastElement().getNewsIndex()+1 < mNewsList.size()){
			pagerAdapter.addPage(newsDetailsPage);
			newsDetailsPagesVector.addElement(newsDetailsPage);
		}
		
		
		
	}

	/**
	 * Sets active screen index.
	 * If it's the first or the second-to-last page creates new pages.
	 * 
	 * @param index active screen index
	 **/
	public void setActiveScreenIndex(int index){

		// Position 0 asks for a page on the left. The second-to-last position asks for one on the
		// right. For example, with 4 pages, position 2 appends.
		currentPageIndex = index;

		if(index == 0)
			addMorePagesToLeft();
		else if(index == pagerAdapter.getCount()-2){
			addMorePagesToRight();
		}

	}

	/**
	 * Adds the previous NewsDetailsPage at index 0 of the ViewPager.
	 * If the first page's news is not loaded yet, the page is added once it is fetched.
	 **/
	public void addMorePagesToLeft(){

		// Only a page whose news is loaded knows its neighbour. Otherwise the page is told to
		// extend the left side once its news arrives.
		NewsDetailsPage newsDetailsPage = newsDetailsPagesVector.firstElement();
		
		if(newsDetailsPage.getNews()!=null){
			int  prevIndex = newsDetailsPage.getNewsIndex()-1;
			
			if(prevIndex >=0){
				newsDetailsPage =new NewsDetailsPage(getActivity(),prevIndex,NewsDetailsFragment.this,caller);
				// Inserting at position 0 shifts every existing page one position to the right, in
				// both the adapter and the vector.
				pagerAdapter.setPage(newsDetailsPage, 0);
				newsDetailsPagesVector.insertElementAt(newsDetailsPage, 0);
			}
			else{
				// Already at the first news, so only the selection and the buttons are
				// synchronised.
				mSelectedNewsIndex = newsDetailsPage.getNewsIndex();
				checkNavigationButtons();
			}
		}else{
			newsDetailsPage.addMoreWhenFetch(false);
			Toast.makeText(getActivity(),getString(R.string.pleasewait), Toast.LENGTH_LONG).show();
		}
		
	}

	/**
	 * Adds the next NewsDetailsPage at the end of the ViewPager.
	 * At the end of the news list more news are fetched;
	 * if the last page's news is not loaded yet, the page is added once it is fetched.
	 **/
	public void addMorePagesToRight(){

		NewsDetailsPage newsDetailsPage = newsDetailsPagesVector.lastElement();
		// The last page shows the last known news, so the next batch is requested. category must
		// be non-null here, because equals is called on it.
		if(newsDetailsPage.getNewsIndex() == mNewsList.size()-1){
			
			// Technology and overview news keep separate pager counters in the activity. Each
			// request advances its own counter.
			int pagerCount = category.equals(NewsListPage.CATEGORY_TECHNOLOGY) ? ((INewsCounterOwner)getActivity()).incrementAndGetTechnologyNewsPagerCount() : ((INewsCounterOwner)getActivity()).incrementAndGetOverviewNewsPagerCount();
			getMoreNewsDetailsDataFetcherAsyncTask = new GetMoreNewsDetailsDataFetcherAsyncTask(this, category, searchTerm, pagerCount);
			getMoreNewsDetailsDataFetcherAsyncTask.executeParallel();
			Toast.makeText(getActivity(),getString(R.string.pleasewait), Toast.LENGTH_LONG).show();

			
		}else if(newsDetailsPage.getNews()!=null){
			
			int  nextIndex = newsDetailsPage.getNewsIndex()+1;
			
			if(nextIndex < mNewsList.size()){
				newsDetailsPage =new NewsDetailsPage(getActivity(),nextIndex,NewsDetailsFragment.this,caller);
				pagerAdapter.addPage(newsDetailsPage);
				newsDetailsPagesVector.addElement(newsDetailsPage);
			} 
			
		}else{
			// true tells the page to extend the right side once its news arrives.
			newsDetailsPage.addMoreWhenFetch(true);
			Toast.makeText(getActivity(),getString(R.string.pleasewait), Toast.LENGTH_LONG).show();
		}


	}
	
	protected final ViewPager.OnPageChangeListener 
	mOnPageChangeListener = new ViewPager.OnPageChangeListener() { 
		
		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position,
				float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			// Exceptions are only logged, so a failure while paging never propagates out of the
			// listener.
			try {
				
				setActiveScreenIndex(position);
				
				if(position >= 0){
					mSelectedNewsIndex = newsDetailsPagesVector.elementAt(currentPageIndex).getNewsIndex();
					checkNavigationButtons();
					// Marks the news now shown as read.
					GlobalSettings.putToReadNewsHashtable(mNewsList.get(mSelectedNewsIndex).id,"",NewsDetailsFragment.this);
				}

			} catch (Exception e) {
				TTLog.e("Exception", getClass().getSimpleName()
						+ " onPageSelected " + e.toString());

			}
		}
	};


}
