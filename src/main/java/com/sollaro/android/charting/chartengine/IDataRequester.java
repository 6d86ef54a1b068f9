/*
 * Declares two calls: a cache-validity check and a handler that receives a fetched DataSource.
 */
package com.sollaro.android.charting.chartengine;

import com.sollaro.android.charting.chartengine.data.DataSource;

public interface IDataRequester
{
	boolean	isCacheOK();
	void	dataAreFetched(final DataSource dataSource);
}
