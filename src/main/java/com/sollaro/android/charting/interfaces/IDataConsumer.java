/*
 * Callback that receives history data delivered as a single string.
 */
package com.sollaro.android.charting.interfaces;

public interface IDataConsumer 
{
    void onDataArrived(String history);
}
