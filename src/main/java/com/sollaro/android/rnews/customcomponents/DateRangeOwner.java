/*
 * Contract for screens that change their date range and supply period-widening and
 * period-narrowing click listeners.
 */
package com.sollaro.android.rnews.customcomponents;

import android.view.View;

public interface DateRangeOwner {

    public void changeTheDateRange();

    public View.OnClickListener getBiggerPeriodListener();

    public View.OnClickListener getSmallerPeriodListener();

}
