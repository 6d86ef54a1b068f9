/*
 * Base for the per-app share builders. setObjectToShare stores the caller's intent, casts
 * sharingObject[0] according to the sharing type, then calls the matching subclass hook, which
 * writes subject and text extras into that intent. The caller launches the same intent object
 * afterwards.
 */
package com.sollaro.android.rnews.socialsharing.socialnetworks;

import android.app.Activity;
import android.content.Intent;

import com.sollaro.android.rnews.baharank.TrendingArticle;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.socialsharing.SocialSharing;

public abstract class NetworkIntent {

	/**
	 * Owned by the caller and edited in place; putExtra on an existing key replaces the earlier
	 * value.
	 */
	protected Intent mIntent;
	protected Activity mActivity;

	protected News newsToShare;
	protected TrendingArticle trendingArticleToShare;

	public Activity getmActivity() {
		return mActivity;
	}

	public NetworkIntent(Activity mActivity) {
		super();
		this.mActivity = mActivity;
	}

	public void setObjectToShare(Intent mIntent, Object[] sharingObject, int sharingType) {

		this.mIntent = mIntent;

		// With any sharing type other than the two known values, neither hook runs and the intent
		// gets no extras here.
		if (sharingType == SocialSharing.NEWS_SHARING_TYPE) {
			newsToShare = (News) sharingObject[0];
			prepareNews();

		} else if (sharingType == SocialSharing.BAHARANK_SHARING_TYPE) {

			trendingArticleToShare = (TrendingArticle) sharingObject[0];
			prepareTrendingNews();
		}

	}

	public abstract void prepareNews();

	public abstract void prepareTrendingNews();

}
