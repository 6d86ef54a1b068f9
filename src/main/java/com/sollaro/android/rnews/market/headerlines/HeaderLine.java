/*
 * Base for header builders; keeps the owning MarketView and exposes its name/ticker display key.
 */
package com.sollaro.android.rnews.market.headerlines;

import com.sollaro.android.rnews.market.views.MarketView;

public class HeaderLine {

    protected MarketView parent = null;

    public HeaderLine(MarketView parent) {
        this.parent = parent;
    }

    protected int getNameTickerViewKey() {
        return parent.mNameTickerViewKey;
    }

}
