/*
 * Requests data for a URL and hands it to a consumer, with a day-history flag.
 */
package com.sollaro.android.charting.interfaces;

public interface IDataProvider 
{
    void getData(String url, IDataConsumer consumer, boolean dayHistory);
}
