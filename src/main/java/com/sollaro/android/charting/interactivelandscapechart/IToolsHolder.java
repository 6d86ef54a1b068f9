/*
 * Declares the callbacks a chart host provides for its tool panels: crosshair value text views,
 * visibility control for the date-range and common tools, the move-to-end button, chart sharing
 * and date-range button highlighting.
 */
package com.sollaro.android.charting.interactivelandscapechart;

import android.widget.TextView;

public interface IToolsHolder {
    TextView getCrosshairValueFirstRow();

    TextView getCrosshairValueSecondRow();

    void setDateRangeToolsInvisible();

    void setDateRangeToolsVisible();

    void switchDateRangeToolsVisibility();

    void setCommonToolsInvisible();

    void setCommonToolsVisible();

    boolean switchCommonToolsVisibility();

    void lockDateRangeToolsInvisible();

    void unlockDateRangeTools();

    void setMoveToTheEndButtonVisibility(int visibility);

    void emptyCrosshairValues();

    void shareChart();

    void highlightDateRangeButton(String dateRangeId);
}
