/*
 * List adapter for rows with a name label and two value columns; subclasses supply the values and
 * colours through the abstract hooks. Rows are cached in viewsHash by symbol id, and getView
 * builds or reuses a row, sets the icon via setDrawableToSymbol, then applies the subclass colours
 * before the values. Separator symbols get their own layout carrying only the name.
 */
package com.sollaro.android.rnews.market.listviewadapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.model.Symbol;
import com.sollaro.android.rnews.model.SymbolsList;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.NameTickerUtil;
import com.sollaro.android.rnews.util.ThemeUtil;

import java.util.Hashtable;

public abstract class OneOneListViewAdapter extends UpdatableBaseAdapter {

    /**
     * The colour hooks run before the text is set and must set or leave each TextView's colour;
     * value hooks return the text shown.
     */
    protected abstract void setFirstTextViewColors(TextView tv, Symbol symbol);
    protected abstract void setSecondTextViewColors(TextView tv, Symbol symbol);
    protected abstract int getViewType();
    protected abstract String getSecondValueString(Symbol sym);
    protected abstract String getFirstValueString(Symbol sym);

    private float customTextSize;
    /**
     * Row cache keyed by symbol id, or by position when the id is empty; entries persist across
     * calls for the adapter's lifetime.
     */
    protected final Hashtable<String, View> viewsHash = new Hashtable<String, View>();

    public OneOneListViewAdapter(SymbolsList symbolList, Context context, int tickerNameStatus) {
        super(context, symbolList);
        mNameTickerViewKey = tickerNameStatus;
    }

    @Override
    public int getCount() {
        return symbolsList.getVisibleSymbolsCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return symbolsList.getVisibleSymbolAt(position);
    }

    /**
     * Make a view to hold each row.
     *
     * @param position   position in the list.
     * @param convertView A view we want to reuse if possible.
     * @param parent     The parent to attach this view to.
     * @return View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Read on every call, so a changed text-size setting applies to rows as they are rebound.
        customTextSize = GlobalSettings.getCurrentListViewAppTextSize(mContext);
        Symbol sym = symbolsList.getVisibleSymbolAt(position);
        if (sym == null) {
            return ThemeUtil.inflatePricePageLine(layoutInflater, mContext);
        }
        View rowView = null;
        String ttsId = sym.id;
        String key = sym.id;
        // An empty or null id falls back to the position, e.g. row 4 is cached under "4".
        if (key == null || key.equals("")) {
            key = String.valueOf(position);
        }

        // When the same id appears more than once, one cached View would be shared by several
        // visible rows, so a fresh row is inflated each time; it still overwrites the cache entry
        // at the end.
        if(symbolsList.getSymbolCountByTTSId(ttsId)>1 && !sym.isSeparator)
        {
            rowView = ThemeUtil.inflatePricePageLine(layoutInflater,mContext);
        }
        else if (viewsHash.containsKey(key)) {
            rowView = viewsHash.get(key);
        } else {
            if (sym.isSeparator) {
                rowView = layoutInflater.inflate(R.layout.tt_market_row_separator, null);
            } else {
                rowView = ThemeUtil.inflatePricePageLine(layoutInflater, mContext);
            }
        }

        // Separators show only their name and skip the icon, colours and values.
        if (sym.isSeparator) {
            TextView tv = (TextView) rowView.findViewById(R.id.tt_textViewName);
            tv.setText(sym.getNameForList(NameTickerUtil.getNameOrTicker(mNameTickerViewKey, getViewType())));
            viewsHash.put(key, rowView);
            return rowView;
        }
        TextView flagID = (TextView) rowView.findViewById(R.id.tt_name);
        TextView secondaryFlagID = (TextView) rowView.findViewById(R.id.tt_name_badge);
        boolean realTime = false;
        if (sym.quote != null) {
            // A delay of "0" marks the quote as real-time for the icon.
            realTime = sym.quote.delay.equals("0");
        }

        setDrawableToSymbol(sym.flagID, sym.secondaryFlagID, sym.separatorGroup, flagID, secondaryFlagID, realTime);
        TextView firstTV = (TextView) rowView.findViewById(R.id.tt_first);
        TextView secondsTV = (TextView) rowView.findViewById(R.id.tt_second);

        flagID.setText(sym.getNameForList(NameTickerUtil.getNameOrTicker(mNameTickerViewKey, getViewType())));
        flagID.setTextSize(TypedValue.COMPLEX_UNIT_PX, customTextSize);
        setFirstTextViewColors(firstTV, sym);
        setSecondTextViewColors(secondsTV, sym);

        firstTV.setText(getFirstValueString(sym));
        firstTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, customTextSize);
        secondsTV.setText(getSecondValueString(sym));
        secondsTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, customTextSize);
        // Caching after binding means the next lookup for this key returns this already-filled
        // row, which is then rebound with current values.
        viewsHash.put(key, rowView);

        return rowView;
    }

}
