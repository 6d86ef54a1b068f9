/*
 * Pager adapter backed by a list of ready-made Views, so each page stays the same view object for
 * as long as it is in the list. ViewPager adds and removes those views in its container by
 * position, while addPage, setPage, removePage and clear edit the list. Removing and clearing
 * detach and reattach the adapter so the pager rebuilds every page from the changed list.
 */
package com.sollaro.android.rnews.customcomponents;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sollaro.android.rnews.util.TTLog;

import java.util.ArrayList;

public class TTPagerAdapter extends PagerAdapter {

    protected final ArrayList<View> pages = new ArrayList<>();

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        container.addView(pages.get(position));
        // The view itself is the key object, and isViewFromObject matches it by identity.
        return pages.get(position);
    }

    @Override
    public int getItemPosition(final Object object) {
        final int index = pages.indexOf(object);
        // A view no longer in the list returns POSITION_NONE, so the pager drops it on
        // notifyDataSetChanged.
        return index == -1 ? POSITION_NONE : index;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        try {
            // Any exception, such as a position outside the list, is logged rather than thrown.
            container.removeView(pages.get(position));
        } catch (Exception ex) {
            TTLog.e("Exception", this.getClass().getName() + " destroyItem " + ex.toString());
        }
    }

    public void addPage(final View page) {
        pages.add(page);
        notifyDataSetChanged();
    }

    public void setPage(final View page, final int position) {
        // A position from 0 to size-1 inserts the view there and shifts later pages right; any
        // other position appends. With 3 pages, position 1 makes the view the second page, and
        // position 5 makes it the fourth.
        if (position >= 0 && position < pages.size()) {
            pages.add(position, page);
        } else {
            pages.add(page);
        }
        notifyDataSetChanged();
    }

    public int indexOf(final View page) {
        return pages.indexOf(page);
    }

    public void removePage(final ViewPager p, final View page) {
        try {
            // Detaching first lets the pager drop all current views, and reattaching rebuilds them
            // from the changed list.
            p.setAdapter(null);
            pages.remove(page);
            p.setAdapter(this);
        } catch (Exception ex) {
            TTLog.e("Exception", this.getClass().getSimpleName() + " removePage " + ex.toString());
        }
    }

    public void clear(final ViewPager p) {
        p.setAdapter(null);
        pages.clear();
        p.setAdapter(this);
    }

    public Object getPage(int position) {
        return pages.get(position);
    }

    public ArrayList<View> getPages() {
        // Returns the live list, not a copy, so changes made through it skip notifyDataSetChanged.
        return pages;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        String controlName = "";
        try {
            final View v = pages.get(position);
            // A page that is not an IPagerChild, or a bad position, gives an empty title after the
            // exception is logged.
            controlName = ((IPagerChild) v).getPagerControlName();
        } catch (Exception ex) {
            TTLog.e("Exception", this.getClass().getSimpleName() + " getPageTitle " + ex.toString());
        }
        return controlName;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object o) {
        return view == o;
    }
}
