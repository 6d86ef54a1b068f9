/*
 * Hosts the news list fragment and opens news details, as a dialog over the list on tablets or in
 * place of the list on phones. The listOrDetails flag records which of the two is showing and
 * decides how back presses are handled. Intent extras may carry a list position, which opens
 * details straight away on a fresh start. They may also carry news ids from a notification or
 * widget start, which fragments can read and reset. The activity also keeps the two
 * INewsCounterOwner page counters and, on Android 13 and later, asks for the notification
 * permission.
 */
package com.sollaro.android.rnews.newss;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sollaro.android.rnews.TTActivity;
import com.sollaro.android.rnews.broadcastgcm.InstanceIDTokenService;
import com.sollaro.android.rnews.model.KeywordElement;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.model.Symbol;
import com.sollaro.android.rnews.util.GlobalSettings;

import java.util.ArrayList;

public class NewsActivity extends TTActivity implements INewsFragmentHolder,
		INewsCounterOwner {

	/**
	 * LIST indicates that the main list is visible, DETAILS indicates that
	 * the NewsDetailsFragment is visible.
	 */
	public static boolean LIST = true;
	/**
	 * The two values stored in listOrDetails and compared by onBackPressed.
	 */
	public static boolean DETAILS = false;

	protected NewsFragment fragment;

	/**
	 * News id passed in the start intent; -1 if none.
	 */
	private String newsId = "-1";

	/**
	 * List position from the SELECTED_ITEM extra; -1 means none was given.
	 */
	private int newsPosition = -1;
	/**
	 * If NewsActivity was started from NewsWidget as part of the onClick on
	 * news detail item, then fromWidgetNewsId is different than -1.
	 */
	private String fromWidgetNewsId = "-1";
	public static final int NOTIFICATIONS_PERMISSION_REQUEST_CODE = 100;

	/**
	 * Both page counters start at 1, and their reset methods set them back to 1.
	 */
	private int overviewPagerCounter = 1;
	private int technologyPagerCounter = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			newsPosition = bundle.getInt( SELECTED_ITEM, -1);
			newsId = bundle.getString("news_id", "-1");
			fromWidgetNewsId = bundle.getString("News ID", "-1");
		}
		initViews();
		// Runs only on a fresh start, so a recreated activity whose fragments are restored does
		// not open a second details view. The news list shown is tickerArrayList.
		if (newsPosition != -1 && savedInstanceState == null) {
			showNewsDetails(null, "", "", newsPosition, tickerArrayList, 0);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// POST_NOTIFICATIONS is a runtime permission from API 33 (TIRAMISU) onward, so earlier
		// versions skip the request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			askForPermission();
		}
	}

	public void askForPermission() {
		// Asks only while the permission is denied, so the request repeats on every start until it
		// is granted.
		if (ContextCompat.checkSelfPermission(getBaseContext(), "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_DENIED){
			ActivityCompat.requestPermissions(NewsActivity.this, new String[]{"android.permission.POST_NOTIFICATIONS"}, NOTIFICATIONS_PERMISSION_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Acts on the first result only: a grant turns notifications on and subscribes to the
		// topics, and a denial changes nothing.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
			GlobalSettings.showNotifications = true;
			InstanceIDTokenService.subscribeToTopics();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	protected void initViews() {

		listOrDetails = LIST;

		// Reuses a fragment already registered under the 'News' tag, such as one restored after
		// recreation, before creating a new one.
		fragment = (NewsFragment) (getSupportFragmentManager()
				.findFragmentByTag("News"));

		if (fragment == null) {
			fragment = new NewsFragment();
		}

		replaceFragment(fragment, false, "News");

	}

	@Override
	public void showNewsDetails(Symbol aSymbol, String aSymbolType,
			String aSymbolsContainerType, int aPosition,  ArrayList<News> newsShown, int aPagerPosition) {
		listOrDetails = DETAILS;
		// Both branches register the details fragment under 'NewsDetails', which onBackPressed
		// uses to find it.
		if (isTablet) {
			NewsDetailsFragment frag = NewsDetailsFragment.newInstance(aPosition, newsShown, aPagerPosition,
					aSymbol, aSymbolType, aSymbolsContainerType, "News");
			frag.show(getSupportFragmentManager(), "NewsDetails");
		} else {
			NewsDetailsFragment tickerNewsDetailsFragment = NewsDetailsFragment
					.newInstance(aPosition, newsShown, aPagerPosition, aSymbol, aSymbolType, aSymbolsContainerType, "News");
			replaceFragment(tickerNewsDetailsFragment, true,
					"NewsDetails");
		}
	}

	/**
	 * Switch from details to list .
	 */
	public void showNewsList() {
		NewsFragment newsFragment = (NewsFragment) getSupportFragmentManager()
				.findFragmentByTag("News");
		listOrDetails = LIST;
		if (newsFragment != null) {
			replaceFragment(newsFragment, false, "News");

			// Only a reused list fragment gets sendOpeningDataMining; a newly created one does
			// not.
			newsFragment.sendOpeningDataMining();

		} else {
			replaceFragment(new NewsFragment(), false, "News");				
		}
		listOrDetails = LIST;
	}

	/**
	 * Lets the news details web view go back first, if it can.
	 */
	@Override
	public void onBackPressed() {
		if (listOrDetails == DETAILS) {
			// On tablets the details are a dialog over the list, so the state returns to LIST at
			// once; on phones the flag stays DETAILS.
			if (isTablet) {
				listOrDetails = LIST;
			}
			NewsDetailsFragment tickerNewsDetailsPagerFragment = (NewsDetailsFragment) getSupportFragmentManager()
					.findFragmentByTag("NewsDetails");
			if (tickerNewsDetailsPagerFragment != null) {
				// The activity handles the press only when goBackWebView returns false. If no
				// 'NewsDetails' fragment is found, the press does nothing.
				if (!tickerNewsDetailsPagerFragment.goBackWebView()){
					super.onBackPressed();
				}
			}
		} else {
			super.onBackPressed();
		}

	}


	@Override
	public void newsDetailsOnDestroy() {
		NewsFragment newsFragment = (NewsFragment) getSupportFragmentManager()
				.findFragmentByTag("News");
		if (newsFragment != null) {
			// Refreshes the adapters of both list pages when the details view is destroyed.
			newsFragment.newsPageMain.notifyAdapter();
			newsFragment.newsPageTechnology.notifyAdapter();
		}
	}

	@Override
	public String getNotificationNewsId() {
		// "-1" is the value for no id; resetNotificationNewsId sets it back to that.
		return newsId;
	}

	@Override
	public void resetNotificationNewsId() {
		newsId = "-1";
	}

	@Override
	public String getFromWidgetNewsId() {
		return fromWidgetNewsId;
	}

	@Override
	public void resetFromWidgetNewsId() {
		fromWidgetNewsId = "-1";
	}

	public void searchByKeyword(String aSearchfield, KeywordElement aKeyword) {
		if (fragment != null) {
			// fragment is set in initViews, so a search before that point is dropped.
			fragment.searchByKeyword(aSearchfield, aKeyword);
		}
	}

	@Override
	public int getOverviewNewsPagerCount() {
		return overviewPagerCounter;
	}
	@Override
	public int incrementAndGetOverviewNewsPagerCount() {
		// Increments before returning, so the first call after a reset returns 2.
		overviewPagerCounter++;
		return overviewPagerCounter;
	}
	@Override
	public void resetOverviewNewsPager() {
		overviewPagerCounter = 1;
	}
	@Override
	public int getTechnologyNewsPagerCount() {
		return technologyPagerCounter;
	}
	@Override
	public int incrementAndGetTechnologyNewsPagerCount() {
		// As with the overview counter, the first call after a reset returns 2.
		technologyPagerCounter++;
		return technologyPagerCounter;
	}
	@Override
	public void resetTechnologyNewsPager() {
		technologyPagerCounter = 1;
	}
}
