/*
 * Contract for two page counters, one for overview news and one for technology news, each
 * readable, incrementable and resettable.
 */
package com.sollaro.android.rnews.newss;

public interface INewsCounterOwner {

	int getOverviewNewsPagerCount();
	int incrementAndGetOverviewNewsPagerCount();
	void resetOverviewNewsPager();
	
	int getTechnologyNewsPagerCount();
	int incrementAndGetTechnologyNewsPagerCount();
	void resetTechnologyNewsPager();
}
