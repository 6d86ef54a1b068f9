/*
 * Shows one trending article, or one of its similar news items, full screen in a WebView that
 * loads a URL built from a resource template. newInstance packs the list and two indices into the
 * arguments, onCreate reads them back, and onCreateView wires the views and loads the first page.
 * The up and down buttons step selectedNewsIndex within the list bounds, drop back to the article
 * itself and reload. The share button offers the item currently shown. A similarNewsIndex of -1
 * means the article itself; a value above -1 selects an entry of its similarNewsVector.
 */
package com.sollaro.android.rnews.baharank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.baharank.datafetch.BahaRankingHttpDataServer;
import com.sollaro.android.rnews.customcomponents.ArrayAdapterWithIcon;
import com.sollaro.android.rnews.customcomponents.TTFragment;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.socialsharing.SocialSharing;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.TTPreferenceManager;

import java.net.URLEncoder;
import java.util.ArrayList;

public class BahaRankDetailsDialog extends TTFragment {
	private BahaRankWebView mWebView;
	private ArrayList<TrendingArticle> trendingArticleArrayList;
	/**
	 * selectedNewsIndex is a position in trendingArticleArrayList. similarNewsIndex indexes the
	 * selected article's similarNewsVector, or is -1 for the article itself.
	 */
	private int selectedNewsIndex, similarNewsIndex;
	private TrendingArticle selectedTrendingArticle;
	private ImageView buttonUp, buttonDown;
	private View socialNetworkShareButton;

	/**
	 * The values travel in the arguments Bundle rather than in fields, so onCreate reads them back
	 * the same way when the fragment is created.
	 */
	public static BahaRankDetailsDialog newInstance(ArrayList<TrendingArticle> trendingArticleArrayList, int selectedNewsIndex, int similarNewsIndex) {
		BahaRankDetailsDialog frag = new BahaRankDetailsDialog();
		Bundle args = new Bundle(0);
		args.putInt("selectedNewsIndex", selectedNewsIndex);
		args.putInt("similarNewsIndex", similarNewsIndex);
		args.putParcelableArrayList("trendingArticleArrayList", trendingArticleArrayList);
		frag.setArguments(args);
		return frag;
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Fragment lifecycle methods
	// ---------------------------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.selectedNewsIndex = getArguments().getInt("selectedNewsIndex");
		this.similarNewsIndex = getArguments().getInt("similarNewsIndex");
		this.trendingArticleArrayList = getArguments().getParcelableArrayList("trendingArticleArrayList");
		// selectedNewsIndex must be a valid position in the list, or get throws here.
		this.selectedTrendingArticle = this.trendingArticleArrayList.get(selectedNewsIndex);
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar);
	}

	public void onPause() {
		super.onPause();
		// mWebView is assigned in onCreateView, so these forwards rely on the view having been
		// created first.
		mWebView.onPause();
	}

	public void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainFragmentLayout = inflater.inflate(R.layout.baha_rank_details, container, true);
		mWebView = (BahaRankWebView) mainFragmentLayout.findViewById(R.id.web_view);
		mWebView.setDialogParent(this);
		// Black until the delayed task below switches it to white.
		mWebView.setBackgroundColor(Color.parseColor("#000000"));
		mWebView.setWebViewClient(new MyWebViewClient());
		buttonUp = (ImageView) mainFragmentLayout.findViewById(R.id.tt_buttonUp);
		buttonDown = (ImageView) mainFragmentLayout.findViewById(R.id.tt_buttonDown);
		socialNetworkShareButton = mainFragmentLayout.findViewById(R.id.share);
		// Must run before checkNavigationButtons at the end of this method: setting a click
		// listener makes a view clickable again, so the later check is what leaves an end button
		// disabled.
		setListeners();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// The map from BahaRankingHttpDataServer is sent as extra request headers with the page
		// load; onNewsChanged passes it again on every reload.
		mWebView.loadUrl(createUrlToShow(), BahaRankingHttpDataServer.getBasicAuthenticationMap());
		TextView headLineText = (TextView) mainFragmentLayout.findViewById(R.id.headlineText);
		headLineText.setText(getString(R.string.baha_rank_page_name));
		headLineText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});

		ImageButton closeButton = (ImageButton) mainFragmentLayout.findViewById(R.id.buttonBack);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
		checkNavigationButtons();
		// after a delay switch to a white background and hide the progress bar
		Handler handler = new Handler();
		// A Handler made with no arguments posts to the current thread's looper, the UI thread
		// here, so this task may change views. It fires after 7000 ms whether or not the page has
		// finished loading.
		handler.postDelayed(new Runnable() {
			public void run() {
				mWebView.setBackgroundColor(Color.parseColor("#ffffff"));
				removeProgressBar();
			}
		}, 7000);
		return mainFragmentLayout;
	}

	/**
	 * Fills the template's placeholders with String.replace, which replaces every occurrence. For
	 * example, with similarNewsIndex 2 the location and id of similarNewsVector element 2 are used
	 * instead of the article's own.
	 */
	private String createUrlToShow() {
		String url = getActivity().getString(R.string.baha_ranking_leading_server_url) + getActivity().getString(R.string.baha_ranking_external_links);
		String newsUrl = selectedTrendingArticle.location;
		String id = selectedTrendingArticle.id;
		if (similarNewsIndex > -1) {
			newsUrl = selectedTrendingArticle.similarNewsVector.elementAt(similarNewsIndex).location;
			id = selectedTrendingArticle.similarNewsVector.elementAt(similarNewsIndex).id;
		}
		// The order counts from 1, so index 3 gives "4".
		String articleOrder = String.valueOf(selectedNewsIndex + 1);
		try {
			// The news URL is encoded because it is placed inside another URL. If encoding throws,
			// the raw value is used and the error is logged.
			newsUrl = URLEncoder.encode(newsUrl, "UTF-8");
		} catch (Exception e) {
			TTLog.e("Exception", getClass().getSimpleName() + " showOriginalNews " + newsUrl + " " + e.toString());
		}
		url = url.replace("__SRC_HOLDER__", "news_page");
		url = url.replace("__ARTICLE_ORDER_HOLDER__", articleOrder);
		url = url.replace("__ARTICLE_ID_HOLDER__", id);
		url = url.replace("__NEWS_URL_HOLDER__", newsUrl);
		url = url.replace("__AID_HOLDER__", "TT-NAPP1");
		url = url.replace("__CID_HOLDER__", TTPreferenceManager.DEVICE_UID);
		return url;
	}

	public void removeProgressBar() {
		mainFragmentLayout.findViewById(R.id.progress_bar).setVisibility(View.GONE);
	}

	private void setListeners() {
		if (buttonUp != null) {
			buttonUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An increment of -1 moves toward index 0. Resetting similarNewsIndex makes
					// the newly selected article itself show, not a similar item.
					setSelectedNews(-1);
					similarNewsIndex = -1;
					onNewsChanged();
				}
			});
		}
		if (buttonDown != null) {
			buttonDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedNews(1);
					similarNewsIndex = -1;
					onNewsChanged();
				}
			});
		}
		if (socialNetworkShareButton != null) {
			socialNetworkShareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A one-element array holding whichever item is on screen: the chosen similar
					// item, or the article.
					Object[] newsToSend = { similarNewsIndex > -1 ? selectedTrendingArticle.similarNewsVector.elementAt(similarNewsIndex) : selectedTrendingArticle };
					final SocialSharing socialSharing = new SocialSharing(getActivity(), BahaRankDetailsDialog.this, newsToSend, 1);

					final String[] items = socialSharing.getItems();
					Integer[] icons = socialSharing.getIcons();
					ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(getActivity(), items, icons);

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

					builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int item) {
							// The chosen row index is passed together with the labels the adapter
							// showed.
							socialSharing.shareWith(item, items);
						}
					});
					AlertDialog alert = builder.create();
					alert.setCanceledOnTouchOutside(true);
					alert.show();
				}
			});
		}
	}

	/**
	 * Left empty, so ticker selections have no effect in this fragment.
	 */
	@Override
	public void showNewsDetailsFromTicker(int selectedNewsIndex, ArrayList<News> newsArrayList) {
	}

	/**
	 * Moves the selection and clamps it into the list. With 5 articles, 4 + 1 = 5 becomes 4, and 0
	 * - 1 = -1 becomes 0.
	 */
	private void setSelectedNews(int increment) {
		this.selectedNewsIndex = this.selectedNewsIndex + increment;
		this.selectedNewsIndex = selectedNewsIndex < 0 ? 0 : selectedNewsIndex;
		this.selectedNewsIndex = selectedNewsIndex >= this.trendingArticleArrayList.size() ? this.trendingArticleArrayList.size() - 1 : selectedNewsIndex;
		if (buttonUp != null && buttonDown != null) {
			checkNavigationButtons();
		}

	}

	/**
	 * Uses selectedNewsIndex, which setSelectedNews has already clamped, to pick the article. The
	 * key is stored with an empty value, so only its presence in readTrendingNewsHashtable records
	 * the article as read. The WebView is then reloaded.
	 */
	private void onNewsChanged() {
		selectedTrendingArticle = trendingArticleArrayList.get(selectedNewsIndex);
		GlobalSettings.readTrendingNewsHashtable.put(selectedTrendingArticle.getKey(), "");
		createUrlToShow();
		mWebView.loadUrl(createUrlToShow(), BahaRankingHttpDataServer.getBasicAuthenticationMap());
	}

	/**
	 * Shows each end button as disabled and not clickable at the matching end of the list. A
	 * one-article list disables both buttons.
	 */
	private void checkNavigationButtons() {
		if (buttonUp != null && buttonDown != null) {
			if (selectedNewsIndex == 0) {
				buttonUp.setImageResource(R.drawable.action_prev_disabled);
				buttonUp.setClickable(false);
			} else {
				buttonUp.setImageResource(R.drawable.action_prev);
				buttonUp.setClickable(true);
			}

			if (selectedNewsIndex == trendingArticleArrayList.size() - 1) {
				buttonDown.setImageResource(R.drawable.action_next_disabled);
				buttonDown.setClickable(false);
			} else {
				buttonDown.setImageResource(R.drawable.action_next);
				buttonDown.setClickable(true);
			}
		}
	}

	public void goingOnLine() {
		super.goingOnLine();
	}

	public void goingOffLine() {
		super.goingOffLine();
	}

	/**
	 * Setting any WebViewClient keeps link navigation inside this WebView; both overrides only
	 * call the superclass.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
}
