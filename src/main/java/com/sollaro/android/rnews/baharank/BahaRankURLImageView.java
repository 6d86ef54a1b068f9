/*
 * Image view that loads its picture with URLImageView's Baha Rank fetch task, run in parallel,
 * instead of the default fetch.
 */
package com.sollaro.android.rnews.baharank;

import android.content.Context;
import android.util.AttributeSet;

import com.sollaro.android.rnews.customcontrols.URLImageView;

public class BahaRankURLImageView extends URLImageView {

    public BahaRankURLImageView(Context context) {
        super(context);
    }

    public BahaRankURLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void fetchTheImage() {
        new URLImageView.GetImageFromBahaRankURL().executeParallel();
    }
}
