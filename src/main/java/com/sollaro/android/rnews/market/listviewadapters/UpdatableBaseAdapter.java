/*
 * Base list adapter holding the context, inflater, symbol list and name/ticker key for its
 * subclasses, plus the shared logic that picks which flag icon a symbol row shows. The icon is
 * drawn through Util unless showDrawable is false.
 */
package com.sollaro.android.rnews.market.listviewadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollaro.android.rnews.model.SymbolsList;
import com.sollaro.android.rnews.util.Util;

public abstract class UpdatableBaseAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater layoutInflater;
    protected int mNameTickerViewKey;
    protected SymbolsList symbolsList;
    public boolean showDrawable = true;

    public UpdatableBaseAdapter(Context context, SymbolsList symbolList) {
        symbolsList = symbolList;
        mContext = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * separatorGroup, secondaryFlagID and flagID must be non-null, as equals() and toLowerCase()
     * are called on them.
     */
    protected void setDrawableToSymbol(String flagID, String secondaryFlagID, String separatorGroup, TextView tv, TextView tvSecondFlag, boolean realTime) {

        // Setting showDrawable to false skips the icon entirely, leaving the TextViews as they
        // are.
        if(!showDrawable){           return;
        }

        String theFlagID = flagID;
        // The secondary flag replaces the primary one only when both the group and the secondary
        // flag are non-empty and the primary flag matches the group's own currency, e.g. group
        // "USD" with flag "USA" and secondary "JPN" shows "JPN".
        if (!separatorGroup.equals("") && !secondaryFlagID.equals("")) {
            if (separatorGroup.equals("USD") && flagID.equals("USA")) {
                theFlagID = secondaryFlagID;
            }
            if (separatorGroup.equals("EUR") && flagID.equals("EUR")) {
                theFlagID = secondaryFlagID;
            }
            if (separatorGroup.equals("GBP") && flagID.equals("GBR")) {
                theFlagID = secondaryFlagID;
            }
            if (separatorGroup.equals("CHF") && flagID.equals("CHE")) {
                theFlagID = secondaryFlagID;
            }
            // The substring tests are case-insensitive, so a group such as "BitMarkets" with flag
            // "BTC" switches to the secondary flag.
            if ((separatorGroup.toLowerCase().contains("coin") ||
                    separatorGroup.toLowerCase().contains("bit") ||
                    separatorGroup.toLowerCase().contains("kraken")) &&
                    flagID.equals("BTC")) {
                theFlagID = secondaryFlagID;
            }
        }
        Util.setIconDrawableToSymbolTextView(mContext, theFlagID, tv, tvSecondFlag, realTime);
    }

}
