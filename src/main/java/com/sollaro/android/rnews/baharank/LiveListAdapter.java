/*
 * Adapter for live search suggestions, one string per row, shown in a text view inflated from the
 * suggestion item layout, with a recycled row reused when the list passes one back.
 */
package com.sollaro.android.rnews.baharank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sollaro.android.rnews.R;

public class LiveListAdapter extends ArrayAdapter<String> {
    private final Context mActivity;
    private LayoutInflater inflater;

    public LiveListAdapter(Context activity) {
        // Layout resource 0 is passed because getView inflates its own rows.
        super(activity,0);

        this.mActivity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.baha_rank_live_search_item, null);
        }

        TextView tvChild = (TextView) convertView.findViewById(R.id.tt_tvChild);
        tvChild.setText(this.getItem(position));

        return convertView;
    }
}
