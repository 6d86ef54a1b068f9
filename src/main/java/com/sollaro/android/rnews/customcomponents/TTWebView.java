/*
 * WebView that always reports itself as a text editor, so the input method system treats it as a
 * text input target and can show the soft keyboard when it has focus.
 */
package com.sollaro.android.rnews.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class TTWebView extends WebView {

    public TTWebView(Context context) {
        super(context);
    }

    public TTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

}
