/*
 * Supplies the rows of the widget list. onDataSetChanged reloads newsList from NewsDataFetcher,
 * and getCount and getViewAt read that cached list. For each story they build one RemoteViews with
 * the headline, the date and time, a rounded thumbnail and a fill-in intent that carries the news
 * ID.
 */
package com.sollaro.android.rnews.newswidget

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.sollaro.android.rnews.R
import com.sollaro.android.rnews.datafetching.NewsDataFetcher
import com.sollaro.android.rnews.model.News

class NewsWidgetsItemFactory(private val context: Context): RemoteViewsService.RemoteViewsFactory {
    /**
     * Starts empty, so the list shows its empty view until the first onDataSetChanged runs.
     */
    private var newsList = listOf<News>()

    override fun onCreate() {}

    override fun onDataSetChanged() {
        // Runs when the host handles notifyAppWidgetViewDataChanged; the fetch happens
        // synchronously here.
        newsList = NewsDataFetcher(context).newsForWidget
    }

    override fun onDestroy() {}

    override fun getCount(): Int = newsList.size

    override fun getViewAt(position: Int): RemoteViews {
        val news = newsList[position]
        val dateTime = "${news.date} ${news.time}"

        val cdnImageDetailsUrl = context.getString(R.string.tt_news_get_cdn_image_small)
        // The story's image ID replaces the __ID_HOLDER__ token in the configured small-image URL.
        val imageDetailsPath = cdnImageDetailsUrl.replace("__ID_HOLDER__", news.imageID)

        return RemoteViews(context.packageName, R.layout.news_widget_item).apply {
            setTextViewText(R.id.news_widget_item_headline_view, news.headline)
            setTextViewText(R.id.news_widget_item_date_time_view, dateTime)

            // Any load failure is swallowed, leaving the image view unset while the text and click
            // still apply.
            try {
                val requestOptions =
                    RequestOptions().transform(CenterCrop(), RoundedCorners(16))

                // submit().get() blocks until Glide delivers the bitmap, so each row waits for its
                // own image.
                val bitmap: Bitmap = Glide.with(context).asBitmap().load(imageDetailsPath)
                    .apply(requestOptions)
                    .submit().get()

                setImageViewBitmap(R.id.news_widget_item_image_view, bitmap)
            } catch (e: Exception) {
            }

            // Its extras merge into the provider's template intent, so tapping a row opens
            // NewsActivity with that story's ID.
            val fillInIntent = Intent().apply {
                val bundle = Bundle().apply {
                    putString(WIDGET_NEWS_ID, news.id)
                }
                putExtras(bundle)
            }
            setOnClickFillInIntent(R.id.news_widget_item, fillInIntent)
        }
    }

    /**
     * Returning null lets the host show its default loading view.
     */
    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount(): Int = 1

    /**
     * Row positions serve as IDs and are declared stable through hasStableIds.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = true
}
