/*
 * Shows pushed news HTML from the launching intent inside a dialog and closes the activity once
 * the dialog is answered. onCreate reads the HTML, topic and news id extras and stops at once if
 * there is no HTML. It then inflates a layout that holds a WebView and an info hint, loads the
 * HTML and shows the dialog. A counter in preferences limits how many openings display the hint,
 * and a delayed task hides the hint five seconds after the dialog appears. The neutral button
 * opens SollaRoStartActivity and passes the news id along.
 */
package com.sollaro.android.rnews.broadcastgcm.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.SollaRoStartActivity;
import com.sollaro.android.rnews.util.TTPreferenceManager;

public class NotificationNewsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String html_to_show = getIntent().getStringExtra("html_to_show");
		String topic = getIntent().getStringExtra("topic");
		final String newsId = getIntent().getStringExtra("news_id");
		
		// Without HTML there is nothing to display, so the activity finishes before any layout is
		// inflated.
		if (html_to_show == null) {
			finish();
			return;
		}

		View v = getLayoutInflater().inflate(R.layout.tt_notification_news, null);
		final ImageView notificationInfoImageView = (ImageView) v.findViewById(R.id.info_icon);
		final TextView notificationInfoTextView = (TextView) v.findViewById(R.id.notificationInfo);
		
		TTPreferenceManager preferences = TTPreferenceManager.getPreferences(this);
		int notificationShowCount = preferences.getInt(NOTIFICATION_SHOW_COUNT_KEY, 0);
		// Worked example: the counter starts at 0, so the first three openings read 0, 1 and 2,
		// store 1, 2 and 3, and show the hint. From the fourth opening the counter reads 3, the
		// hint is hidden from the start, and the counter stops rising.
		if(notificationShowCount >= SETTINGS_REMIND_SHOW_COUNT){
			notificationInfoTextView.setVisibility(View.GONE);
			notificationInfoImageView.setVisibility(View.GONE);
		}
		else{
			preferences.putInt(NOTIFICATION_SHOW_COUNT_KEY, notificationShowCount+1);
			preferences.commit();
		}
		
		final WebView webView = (WebView) v.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.setBackgroundColor(Color.BLACK);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.setBackgroundColor(Color.BLACK);

		webView.setWebChromeClient(new WebChromeClient());

		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

		webView.setWebViewClient(new WebViewClient());

		// Turn on the viewport
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		// Turn on scroll bars
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

		// With the asset base URL, relative references in the HTML resolve against the app's
		// assets folder; file access is enabled above for that.
		webView.loadDataWithBaseURL("file:///android_asset/", html_to_show, "text/html", "UTF-8", "");
		new AlertDialog.Builder(this)
				.setView(v)
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNeutralButton(getString(R.string.start_main_app), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {						
						Intent i = new Intent(getApplicationContext(), SollaRoStartActivity.class);
						// The id is forwarded exactly as it arrived and is null if the intent
						// carried none.
						i.putExtra("news_id", newsId);
						startActivity(i);
						finish();
					}
				})
				.show();
		
		((ViewGroup) v.getParent()).setPadding(0, 0, 0, 0);
		// The hint is hidden after five seconds whether or not it was shown; if it was already
		// hidden, this has no visible effect.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				notificationInfoTextView.setVisibility(View.GONE);
				notificationInfoImageView.setVisibility(View.GONE);				
			}
		}, 5000);
	}
	
	private boolean isBigScreen = false;
	/**
	 * Number of openings that still show the info hint; compared with the counter stored under
	 * NOTIFICATION_SHOW_COUNT_KEY.
	 */
	private final int SETTINGS_REMIND_SHOW_COUNT = 3;
	private final String NOTIFICATION_SHOW_COUNT_KEY = "NOTIFICATION_SHOW_COUNT";
}
