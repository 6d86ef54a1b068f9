/*
 * Builds the HTML page shown for one news item. It loads a phone or tablet template from assets,
 * then swaps its placeholders for the stylesheet name, the image, the headline, the date, the
 * content, the keywords, the source and an importance marker. It then passes the result through
 * LinkedNewsTagsProcessor and BahaCustomTagsProcessor, in that order. Only static methods are used
 * and no state is kept between calls.
 */
package com.sollaro.android.rnews.newss;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.TTActivity;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.resources.HTMLResources;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.ThemeUtil;

import java.io.IOException;
import java.io.InputStream;

public class NewsDetailsHTMLComposer {

	public static String getNewsHTLM(News news, Context c) {

		String defaultHTML;
		if (TTActivity.isTablet) {
			defaultHTML = getBlankHTMLForTablet(c);
		} else {
			defaultHTML = getBlankHTML(c);
		}
		String themeName = ThemeUtil.getThemeName(c);
		String defeultHTMLCorrectStylesheet = defaultHTML.replace("__CSS__",getStyleCss(c));

		String defaultHTMLWithImage = defeultHTMLCorrectStylesheet;

		// Image placeholders are filled only when imageID is non-null and non-empty. Otherwise
		// both tokens are replaced with empty strings so that no literal placeholder is left in
		// the page.
		if (news.imageID != null && !news.imageID.equals("")) {
			defaultHTMLWithImage = defeultHTMLCorrectStylesheet.replace("__IMAGE_URL__", getImageUrl(news, c));
			defaultHTMLWithImage = defaultHTMLWithImage.replace("__IMAGE_SOURCE__",TextUtils.htmlEncode(news.imageSource));
		} else {
			defaultHTMLWithImage = defaultHTMLWithImage.replace("__IMAGE_URL__",	"");
			defaultHTMLWithImage = defaultHTMLWithImage.replace("__IMAGE_SOURCE__","");
		}

		// Headline, source name and author go through htmlEncode, but content and keywords are
		// inserted as returned by News. A news item whose isSollaroSource() is true gets a fixed
		// source name in place of its own sourceName.
		String newsDetailsHTML = defaultHTMLWithImage
				.replace("__HEADER__", TextUtils.htmlEncode(news.headline))
				.replace("__DATE__",news.getDateTimeForDisplay(c))
				.replace("__CONTENT__", news.getNewsDetails())
				.replace("__KEYWORDS__", news.getKeywords())
				.replace("__SOURCE_NAME__", news.isSollaroSource() ? "example news wire": TextUtils.htmlEncode(news.sourceName))
				.replace("__SOURCE__", TextUtils.htmlEncode(news.author));

		/**
		 * add important news tag in news detail
		 */
		newsDetailsHTML = addImportantNewsTag(news, newsDetailsHTML);

		newsDetailsHTML = LinkedNewsTagsProcessor.process(newsDetailsHTML);
		newsDetailsHTML = BahaCustomTagsProcessor.process(newsDetailsHTML, news,themeName);
		return newsDetailsHTML;

	}

	/**
	 * The first matching case wins: a non-empty notificationDateTime beats marketImpact. For
	 * example, a news item with a notification time and marketImpact "negative" gets the
	 * news_important span. When news is null, the HTML is returned unchanged.
	 */
	private static String addImportantNewsTag(News news, String newsDetailsHTML) {
		if (news != null) {
			// add important news icon tag
			// case 1 : important
			if (!news.notificationDateTime.equals("")) {
				newsDetailsHTML = newsDetailsHTML.replace("__IMPORTANT__", "<span class=\"news_important\"></span>");
			}
			// case 2 : positive
			else if (news.marketImpact.equals("positive")) {
				newsDetailsHTML = newsDetailsHTML.replace("__IMPORTANT__","<span class=\"news_impact_positive\"></span>");
			}
			// case 3 : negative
			else if (news.marketImpact.equals("negative")) {
				newsDetailsHTML = newsDetailsHTML.replace("__IMPORTANT__","<span class=\"news_impact_negative\" ></span>");
			}
			// case 4 : none
			else {
				newsDetailsHTML = newsDetailsHTML.replace("__IMPORTANT__","");
			}

		}
		return newsDetailsHTML;
	}

	private static String getBlankHTMLForTablet(Context c) {
		InputStream is;
		try {
			is = c.getAssets().open("tablet.html");
			// The asset is read into a buffer sized by available() and decoded as UTF-8. On
			// IOException the HTML string held in HTMLResources is returned instead.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			return new String(buffer, "UTF-8");
		} catch (IOException ex) {
			TTLog.e("Exception",
					"NewsDetailsHTMLComposer getBlankHTMLForTablet" + ex);
			return HTMLResources.tabletBlankHtml;
		}
	}

	private static String getBlankHTML(Context c) {
		InputStream is;
		try {

			is = c.getAssets().open("phone.html");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			return new String(buffer, "UTF-8");
		} catch (IOException ex) {
			TTLog.e("Exception","NewsDetailsHTMLComposer getBlankHTML" + ex);
			return HTMLResources.phoneBlankHtml;
		}
	}

	/**
	 * Returns a stylesheet file name, not CSS text, for the __CSS__ placeholder. Any theme other
	 * than "dark_theme" (compared case-insensitively) gets a _white file; for example, a phone
	 * with a light theme gets styledefault_white.css.
	 */
	private static String getStyleCss(Context activity) {
		if (TTActivity.isTablet) {
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				return ThemeUtil.getThemeName(activity).equalsIgnoreCase("dark_theme") ? "styledefaulttablet.css": "styledefaulttablet_white.css";
			else
				return ThemeUtil.getThemeName(activity).equalsIgnoreCase("dark_theme") ? "styledefaulttablet_landscape.css": "styledefaulttablet_landscape_white.css";
		} else
			return ThemeUtil.getThemeName(activity).equalsIgnoreCase("dark_theme") ? "styledefault.css" : "styledefault_white.css";
	}

	/**
	 * The CDN URL string resource carries an __ID_HOLDER__ token, which is replaced by the news
	 * imageID.
	 */
	private static String getImageUrl(News news, Context c) {
		String ID_HOLDER = "__ID_HOLDER__";
		String url = c.getString(R.string.tt_news_get_cdn_image_big);
		return url.replace(ID_HOLDER, news.imageID);
	}

}
