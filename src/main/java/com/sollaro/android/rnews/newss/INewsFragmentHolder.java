/*
 * Contract for a host that opens a news details view and holds news ids from notification or
 * widget starts, with reset methods to clear them.
 */
package com.sollaro.android.rnews.newss;

import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.model.Symbol;

import java.util.ArrayList;

public interface INewsFragmentHolder {

	void showNewsDetails(Symbol aSymbol, String symbolType, String aSymbolsContainerType, int aPosition, ArrayList<News> newsShown, int aPagerPosition);

    String getNotificationNewsId();
    void resetNotificationNewsId();

    String getFromWidgetNewsId();
    void resetFromWidgetNewsId();

	void newsDetailsOnDestroy();
}
