/*
 * The background step opens a stream through HttpsDataServer and decodes it with BitmapFactory.
 * The post-execute step then puts the result into the view. Any exception is logged and leaves the
 * bitmap null.
 */
package com.sollaro.android.rnews.newss.asynctasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.sollaro.android.rnews.TTActivity;
import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.datafetching.HttpsDataServer;
import com.sollaro.android.rnews.util.TTLog;

import java.io.InputStream;

/**
 * Gets an image from the server and shows it in the given image view.
 */
public class GetImageAsyncTask extends TTAsyncTask<
        Void,
        Void,
        Void> {
    /**
     * Stays null if the download or the decode fails, and onPostExecute still sets it, so a failed
     * load clears the view's current image.
     */
    Bitmap mBitmap = null;
    Context mContext;
    private String mImageUrl;
    private ImageView mImageView;

    public GetImageAsyncTask(ImageView pImageView,
                             String pImageUrl, Context pContext) {
        mImageView = pImageView;
        mImageUrl = pImageUrl;
        mContext = pContext;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            InputStream inputStream;
            // tablets fetch the image uncached, phones use the cache
            if (TTActivity.isTablet)
                inputStream = new HttpsDataServer(mContext).connectAndGetInputStream(mImageUrl, "no-cache", "Image").getContent();
            else
                inputStream = new HttpsDataServer(mContext).connectAndGetInputStream(mImageUrl, HttpsDataServer.REQUEST_TYPE__CACHE, "Image").getContent();

            // decodeStream returns null for data it cannot decode, which leads to the same cleared
            // view as an exception.
            mBitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            TTLog.e("Exception", getClass().getName() + " doInBackground " + e.toString());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (mImageView != null) {
            mImageView.setImageBitmap(mBitmap);
            // Requests a redraw so the new bitmap, or the cleared image, shows at once.
            mImageView.invalidate();
        }
    }
}
