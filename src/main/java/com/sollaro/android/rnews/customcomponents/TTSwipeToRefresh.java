/*
 * Swipe-to-refresh layout that, after its first global layout, sets the pull distance needed to
 * start a refresh. That distance is the smaller of refreshTriggerDistance converted from dp and
 * 60% of the parent's height. It writes the value into SwipeRefreshLayout's private field by
 * reflection and then unregisters its listener. setRefreshTriggerDistance therefore takes effect
 * only if called before that first layout.
 */
package com.sollaro.android.rnews.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollaro.android.rnews.util.TTLog;

import java.lang.reflect.Field;

public class TTSwipeToRefresh extends SwipeRefreshLayout  implements ViewTreeObserver.OnGlobalLayoutListener{

    private  static float MAX_SWIPE_DISTANCE_FACTOR = .6f; // 60%

    private  static int DEFAULT_REFRESH_TRIGGER_DISTANCE = 200;
    /**
     * In dp; multiplied by the display density when applied.
     */
    private int refreshTriggerDistance = DEFAULT_REFRESH_TRIGGER_DISTANCE;
    ViewTreeObserver vto;

    public TTSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(this);
    }

    public void onGlobalLayout() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        float point = refreshTriggerDistance * metrics.density;
        float maxDistance = ((View)getParent()).getHeight() * MAX_SWIPE_DISTANCE_FACTOR;
        // For example, 200 dp at density 2.0 is 400 px; with a 500 px tall parent the cap is 300
        // px, so 300 is used.
        Float distanceToTrigger = Math.min(maxDistance, point);
        try {
            // the trigger distance is a private float; the public setter takes whole pixels only
            Field field = SwipeRefreshLayout.class.getDeclaredField("mTotalDragDistance");
            field.setAccessible(true);
            field.setFloat(this, distanceToTrigger);
        } catch (NoSuchFieldException ex) {
            TTLog.e("Exception", this.getClass().getName() + " onGlobalLayout 1 " + ex.toString());
        } catch (IllegalAccessException ex) {
            TTLog.e("Exception", this.getClass().getName() + " onGlobalLayout 2 " + ex.toString());
        }
        ViewTreeObserver obs = getViewTreeObserver();
        obs.removeOnGlobalLayoutListener(this);
    }

    public int getRefreshTriggerDistance() {
        return refreshTriggerDistance;
    }

    public void setRefreshTriggerDistance(int refreshTriggerDistance) {
        this.refreshTriggerDistance = refreshTriggerDistance;
    }

}
