/*
 * Full-screen fragment that shows the URL passed to newInstance in a WebView with a progress bar.
 * newInstance stores the URL in the arguments, onCreate reads it back and applies a black no-title
 * style, and onCreateView configures and loads the WebView, keeping link navigation inside it. The
 * static TERMS_SHOWN flag is true from onStart until onStop or onDestroy, so other code can test
 * whether the page is on screen. goingOnLine reloads the URL when connectivity returns.
 */
package com.sollaro.android.rnews.customcomponents;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.util.TTLog;

import java.util.ArrayList;

public class ShowUrlContentFragment extends TTFragment {

    public static boolean TERMS_SHOWN = false;
    private WebView webView;
    /**
     * URL from the arguments to show in webview.
     */
    private String URLToShow = null;
    /**
     * Background color for webview.
     */
    private int bgColor = Color.BLACK;

    public static ShowUrlContentFragment newInstance(String url) {
        ShowUrlContentFragment frag = new ShowUrlContentFragment();
        Bundle args = new Bundle(1);
        args.putString("url", url);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance; without arguments, getArguments
        // returns null and this line throws.
        URLToShow = getArguments().getString("url");

        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onStart() {
        super.onStart();
        TERMS_SHOWN = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        TERMS_SHOWN = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TERMS_SHOWN = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainFragmentLayout = inflater.inflate(R.layout.tt_customcomponents_url_content, container, false);

        webView = (WebView) mainFragmentLayout.findViewById(R.id.tt_webViewContent);
        webView.getSettings().setJavaScriptEnabled(true);
        // Together with overview mode, this lays the page out at its viewport width and zooms out
        // so the page fits the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Text zoom is a percentage, so 300 renders page text at three times its normal size.
        webView.getSettings().setTextZoom(300);
        webView.setBackgroundColor(bgColor);

        final ProgressBar progressBar = (ProgressBar) mainFragmentLayout.findViewById(R.id.tt_progressBar);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Once the fragment is no longer visible, a navigation attempt dismisses it, and
                // returning true cancels the load.
                if (!isVisible()) {
                    try {
                        dismiss();
                    } catch (Exception ex) {
                        // Inside the anonymous client, this refers to the WebViewClient, so its
                        // class name is what gets logged.
                        TTLog.e("Exception", this.getClass().getName() + " shouldOverrideUrlLoading  " + ex.toString());
                    }
                    return true;
                }
                // Loading into the same WebView and returning true keeps links from opening in
                // another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(URLToShow);

        return mainFragmentLayout;
    }

    @Override
    public void goingOnLine() {
        // This reloads from the start, replacing any page the user had navigated to.
        webView.loadUrl(URLToShow);
    }

    @Override
    public void goingOffLine() {
    }

    @Override
    public void showNewsDetailsFromTicker(int pos, ArrayList<News> newses) {
    }
}
