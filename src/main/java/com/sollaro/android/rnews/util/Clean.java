/*
 * Walks a view tree depth first. On every descendant it clears click and touch listeners and
 * drawable callbacks and empties image views, then it removes each group's children except in
 * adapter views. The group passed in is not unbound itself; only its children are removed, last.
 */
package com.sollaro.android.rnews.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases what a destroyed view tree still holds (listeners, drawable callbacks, images, children),
 * so that the tree and whatever it refers to can be collected.
 */
public class Clean {

    public static void unbindViewGroupReferences(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            unbindViewReferences(view);
            if (view instanceof ViewGroup) {
                // The recursion runs after the child's own cleanup, so nested groups are emptied
                // before their parent.
                unbindViewGroupReferences((ViewGroup) view);
            }
        }
        // An AdapterView takes its children from its adapter and does not allow removing them.
        if (!(viewGroup instanceof AdapterView)) {
            viewGroup.removeAllViews();
        }
    }

    private static void unbindViewReferences(View view) {
        if (!(view instanceof AdapterView)) {
            // AdapterView.setOnClickListener throws, so adapter views keep their click listener.
            view.setOnClickListener(null);
        }
        view.setOnTouchListener(null);
        Drawable background = view.getBackground();
        if (background != null) {
            // With its callback cleared, the drawable no longer holds the view.
            background.setCallback(null);
        }
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            imageView.setImageDrawable(null);
        }
    }
}
