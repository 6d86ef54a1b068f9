/*
 * ListView that, when expanded, measures itself at the full height of all its rows instead of a
 * scrolling window, so a parent can lay it out at that height. When it is not expanded, it
 * measures as a normal ListView.
 */
package com.sollaro.android.rnews.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class TTExpandableHeightListView extends ListView {

    boolean expanded = false;

    public TTExpandableHeightListView(Context context) {
        super(context);
    }

    public TTExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTExpandableHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (isExpanded()) {
            // Calculate entire height by providing a very large height hint.
            // View.MEASURED_SIZE_MASK represents the largest height possible.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);

            // With an AT_MOST spec of the largest size, the list measures every row and reports
            // their total height.
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Storing the measured height in the layout params keeps later layout passes at the
            // full height as well.
            layoutParams.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
    }

    /**
     * This does not request a new layout; the change applies at the next measure pass.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
