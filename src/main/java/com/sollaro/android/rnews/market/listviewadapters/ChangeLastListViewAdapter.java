/*
 * Fills the two value columns of each list row with a symbol's change percent and last price,
 * colouring only the change column by sign. Colours are resolved once from resources at
 * construction; the base adapter calls the value and colour hooks for every non-separator row it
 * binds.
 */
package com.sollaro.android.rnews.market.listviewadapters;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.model.Quote;
import com.sollaro.android.rnews.model.Symbol;
import com.sollaro.android.rnews.model.SymbolsList;
import com.sollaro.android.rnews.util.TTLog;

public class ChangeLastListViewAdapter extends OneOneListViewAdapter {

    private int changeViewForegroundWhite = Color.WHITE;
    private int changeViewForegroundRed;
    private int changeViewForegroundGreen;

    private boolean doInvalidate = false;

    public ChangeLastListViewAdapter(SymbolsList symbolList, Context context, int tickerNameStatus) {
        super(symbolList, context, tickerNameStatus);
        getColors();
    }

    /**
     * Runs from the constructor after super() has set mContext, so the resources are read once per
     * adapter.
     */
    private void getColors() {
        changeViewForegroundGreen= ContextCompat.getColor(mContext, R.color.tt_overview_change_green);
        changeViewForegroundRed = ContextCompat.getColor(mContext, R.color.tt_overview_change_red);
    }

    @Override
    protected String getFirstValueString(Symbol symbol) {
        String changeValue;
        // Any exception, such as a null quote, is logged and the cell shows "0" instead of failing
        // the row.
        try {
            changeValue = symbol.quote.getChangePercent();
        } catch (Exception e) {
            TTLog.e("Exception", getClass().getName() + " getFirstValueString  " + e.toString());
            changeValue = "0";
        }
        return changeValue;
    }

    @Override
    protected String getSecondValueString(Symbol symbol) {
        String lastValue;
        // Same fallback as the change column: a failed read of the last price shows "0".
        try {
            lastValue = symbol.quote.getLast();
        } catch (Exception e) {
            TTLog.e("Exception", getClass().getName() + " getSecondValueString " + e.toString());
            lastValue = "0";
        }
        return lastValue;
    }

    @Override
    protected void setFirstTextViewColors(TextView tv, Symbol symbol) {
        Quote quote = symbol.quote;
        // With no quote the method returns without setting a colour, so a cached row keeps
        // whatever colour it had from its earlier binding.
        if (symbol.quote == null) return;
        // Positive change is green, negative red, and a change that is neither, such as zero, is
        // white.
        if (quote.isChangePositive()) {
            tv.setTextColor(changeViewForegroundGreen);
        } else if (quote.isChangeNegative()) {
            tv.setTextColor(changeViewForegroundRed);
        } else {
            tv.setTextColor(changeViewForegroundWhite);
        }
    }

    /**
     * The last-price column keeps the colour given by the inflated layout.
     */
    @Override
    protected void setSecondTextViewColors(TextView tv, Symbol symbol) {
    }

    /**
     * 0 is VIEW_TYPE_CHANGE_LAST; the base adapter passes it to NameTickerUtil to pick name or
     * ticker for each row.
     */
    @Override
    protected int getViewType() {
        return 0;
    }
}
