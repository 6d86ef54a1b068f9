/*
 * Adapter for dialog item lists that shows each string with an icon at its start side, taken from
 * a parallel list of drawable resource ids.
 */
package com.sollaro.android.rnews.customcomponents;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

    private List<Integer> images;

    public ArrayAdapterWithIcon(Context context, List<String> items, List<Integer> images) {
        super(context, android.R.layout.select_dialog_item, items);
        this.images = images;
    }

    public ArrayAdapterWithIcon(Context context, String[] items, Integer[] images) {
        super(context, android.R.layout.select_dialog_item, items);
        // Arrays.asList wraps the array, so later writes to it show in the adapter.
        this.images = Arrays.asList(images);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        // The icon list needs an entry for every item position; passing 0 for the other three
        // sides means no drawable there.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(this.images.get(position), 0, 0, 0);
        // 12 dp is converted to pixels for the current density, e.g. 24 px at a density of 2.0.
        textView.setCompoundDrawablePadding(
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        12,
                        getContext().getResources().getDisplayMetrics()
                )
        );
        return view;
    }

}
