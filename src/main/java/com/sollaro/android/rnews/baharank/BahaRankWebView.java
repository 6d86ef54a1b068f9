/*
 * WebView that checks its content height on every invalidate; once the content is taller than
 * 1000, it turns the background white and tells its details dialog, if one was set through
 * setDialogParent, to remove the progress bar.
 */
package com.sollaro.android.rnews.baharank;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BahaRankWebView extends WebView {
    private BahaRankDetailsDialog bahaRankDetailsDialog;

    public BahaRankWebView(Context context) {
        super(context);
    }

    public BahaRankWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BahaRankWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDialogParent(BahaRankDetailsDialog bahaRankDetailsDialog) {
        this.bahaRankDetailsDialog = bahaRankDetailsDialog;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (getContentHeight() > 1000) {
            setBackgroundColor(Color.parseColor("#ffffff"));
            // Before a dialog parent is set, only the background changes.
            if (bahaRankDetailsDialog != null) {
                bahaRankDetailsDialog.removeProgressBar();
            }
        }
    }
}
