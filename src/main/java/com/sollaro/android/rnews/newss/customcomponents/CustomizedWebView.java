/*
 * A WebView subclass that adds no behaviour; both constructors only pass the context and XML
 * attributes on to WebView.
 */
package com.sollaro.android.rnews.newss.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomizedWebView extends WebView {

	public CustomizedWebView(Context context) {
		super(context);
	}

	public CustomizedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
