/*
 * Stores a context, an INewsListOwner, a category, a news id and a keyword given at construction.
 * Its background step returns null at once, and onPostExecute only calls the TTAsyncTask version,
 * so running the task does not call the owner in this class.
 */
package com.sollaro.android.rnews.newss.asynctasks;

import android.content.Context;

import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.newss.INewsListOwner;

public class KeywordIDFetcherAsyncTask extends TTAsyncTask<
        Void,
        Void,
        Void> {
    private Context context;
    private INewsListOwner newsListOwner;
    private String category;
    private String newsId;
    private String keyword;


    public KeywordIDFetcherAsyncTask(Context context, INewsListOwner newsListOwner, String category, String newsId, String keyword) {
        this.context = context;
        this.newsListOwner = newsListOwner;
        this.category = category;
        this.newsId = newsId;
        this.keyword = keyword;
    }


    @Override
    protected Void doInBackground(Void... unused) {
        // No request is made, and the stored fields are not read.
        return null;
    }


    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
    }
}
