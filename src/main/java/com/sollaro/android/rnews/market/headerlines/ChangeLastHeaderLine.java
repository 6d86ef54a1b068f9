/*
 * Builds the header row for the change-percent/last list: it inflates a layout, wires the name and
 * ticker captions to the parent MarketView's sort listeners, and highlights whichever of name or
 * ticker is the active display mode. It also hands the two caption TextViews back to the parent so
 * the parent can reach them later.
 */
package com.sollaro.android.rnews.market.headerlines;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.market.views.MarketView;
import com.sollaro.android.rnews.model.Symbol;
import com.sollaro.android.rnews.util.NameTickerUtil;

public class ChangeLastHeaderLine extends HeaderLine {

    private ImageView listHeaderFirstColumnSortImageView;

    private ImageView listHeaderNameSortImageView;
    public ChangeLastHeaderLine(MarketView parent) {
        super(parent);
    }

    public ImageView getListHeaderNameSortImageView() {
        return listHeaderNameSortImageView;
    }
    public ImageView getListHeaderFirstColumnSortImageView() {
        return listHeaderFirstColumnSortImageView;
    }

    /**
     * Each call inflates a new header layout with no parent ViewGroup and overwrites
     * parent.nameTextView and parent.tickerTextView with the new views.
     */
    public LinearLayout getHeaderLine () {
        LinearLayout nameLayout;
        LayoutInflater inflater = (LayoutInflater)parent.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        nameLayout = (LinearLayout) inflater.inflate(
                R.layout.tt_market_list_header_name_and_first_column_sorting, null);

        TextView nameTV = (TextView) nameLayout.findViewById(R.id.tt_listName);
        nameTV.setOnClickListener(parent.sortNameListener);
        nameTV.setText(R.string.name);
        // The parent keeps this reference, so a later header build replaces the one it held
        // before.
        parent.nameTextView = nameTV;

        // View type 0 matches VIEW_TYPE_CHANGE_LAST; if the stored choice for this key is NAME,
        // the name caption is drawn bold and white and tagged "BOLD", otherwise normal, gray and
        // tagged "NORMAL", so code can read the style from the tag.
        if (NameTickerUtil.getNameOrTicker(getNameTickerViewKey(), 0) == Symbol.NAME) {
            nameTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            nameTV.setTag("BOLD");
            nameTV.setTextColor(Color.WHITE);
        } else {
            nameTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            nameTV.setTag("NORMAL");
            nameTV.setTextColor(parent.context.getResources().getColor(R.color.tt_inactive_name_ticker_gray_color));
        }

        TextView tickerTV = (TextView) nameLayout.findViewById(R.id.tt_listTicker);
        tickerTV.setOnClickListener(parent.sortTickerListener);
        tickerTV.setText(R.string.symbol_ticker);
        parent.tickerTextView = tickerTV;
        // The ticker caption runs the same test against TICKER, so at most one of the two captions
        // is bold for a given stored choice.
        if (NameTickerUtil.getNameOrTicker(getNameTickerViewKey(), 0) == Symbol.TICKER) {
            tickerTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tickerTV.setTag("BOLD");
            tickerTV.setTextColor(Color.WHITE);
        } else {
            tickerTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tickerTV.setTag("NORMAL");
            tickerTV.setTextColor(parent.context.getResources().getColor(R.color.tt_inactive_name_ticker_gray_color));
        }
        // Column captions follow the adapter's order: change percent in the first column, last
        // price in the second.
        TextView tvFirstColumn = (TextView) nameLayout.findViewById(R.id.tt_firstColumnName);
        tvFirstColumn.setText(R.string.chgperc);
        TextView tvSecondColumn = (TextView) nameLayout.findViewById(R.id.tt_secondColumnName);
        tvSecondColumn.setText(R.string.last);
        return nameLayout;
    }
}
