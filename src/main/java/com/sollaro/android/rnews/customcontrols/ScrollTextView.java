/*
 * Scrolls a single-line TextView horizontally with a linear Scroller at a fixed speed. startScroll
 * puts the text just past the right edge and calls resumeScroll, which scrolls until the text's
 * end reaches the left edge. pauseScroll saves the position, and resumeScroll continues from it.
 * computeScroll restarts each finished, unpaused scroll, so the text loops.
 */
package com.sollaro.android.rnews.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * News ticker: a single line that scrolls from the right edge to its end and starts again. The text
 * keeps its spans, so a ClickableSpan set on it still reaches its target while it scrolls.
 */
public class ScrollTextView extends TextView {

    /**
     * Scrolling speed in pixels per second.
     */
    private static final int SPEED = 60;
    private Scroller scroller;
    /**
     * Scroll position kept while paused; resumeScroll goes on from here.
     */
    private int xPaused = 0;
    private boolean paused = true;

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        // With no ellipsis the whole line is kept, so scrolling can reveal its end.
        setEllipsize(null);
    }

    /**
     * Starts from the right edge, with the text just out of sight.
     */
    public void startScroll() {
        // Before layout getWidth is 0, so the text then starts at the left edge.
        xPaused = -getWidth();
        // Forced to true so that resumeScroll does not return early while a scroll is running.
        paused = true;
        resumeScroll();
    }

    public void resumeScroll() {
        if (!paused) {
            return;
        }
        // Example: a 600 px text in a 300 px view starts at -300, with distance 900 and duration
        // 900*1000/60 = 15000 ms.
        int distance = (int) getPaint().measureText(getText().toString()) - xPaused;
        // With nothing left to scroll, paused stays true and no scroller starts.
        if (distance <= 0) {
            return;
        }
        setHorizontallyScrolling(true);
        scroller = new Scroller(getContext(), new LinearInterpolator());
        setScroller(scroller);
        scroller.startScroll(xPaused, 0, distance, 0, distance * 1000 / SPEED);
        paused = false;
        invalidate();
    }

    public void pauseScroll() {
        if (scroller == null || paused) {
            return;
        }
        paused = true;
        xPaused = scroller.getCurrX();
        scroller.abortAnimation();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // pauseScroll's abortAnimation also finishes the scroller, but paused is already true by
        // then, so no restart follows.
        if (scroller != null && scroller.isFinished() && !paused) {
            startScroll();
        }
    }
}
