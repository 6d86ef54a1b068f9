/*
 * Turns TrendingArticle items into list cards, either as plain news or as topics depending on the
 * type passed in. getView inflates a card and fills its image, title, source, relative date and
 * text. For an article with a topicId it also adds a strip that can expand up to two similar
 * articles, plus a link asking BahaRankListPage to load the whole topic. Clicks go back to
 * BahaRankListPage.showOriginalNews with the row position and a similar index, where -1 means the
 * card itself. ThemeUtil colours are applied first, then articles found in
 * GlobalSettings.readTrendingNewsHashtable are grayed over them.
 */
package com.sollaro.android.rnews.baharank;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.ThemeUtil;
import com.sollaro.android.rnews.util.Util;

import java.net.URLEncoder;

public class MainListAdapter extends ArrayAdapter<TrendingArticle> {
	
	public static final int NEWS = 0;
	public static final int TOPICS = 1;	


	/**
	 * Substituted as-is into the __IMG_QUALITY_HOLDER__ placeholder of the crop URL.
	 */
	private static String IMAGE_QUALITY = "0.85";		// like 0.75
	private static float IMAGE_RATIO = 0.565f;			// ratio of image height / image width
	/**
	 * Static, so each constructor call overwrites it for every adapter instance.
	 */
	private static String IMAGE_SIZE = "100x100";
	private static int IMAGE_SIZE_FACTOR = 7;

	private final Context mActivity;
	private BahaRankListPage bahaRankListPage;
	private LayoutInflater inflater;
	private int type;
    public boolean dayTheme = false ;

	public MainListAdapter(Context activity, BahaRankListPage brlp, int type) {
		// Resource 0 is passed because getView inflates its own layout and never uses the
		// adapter's resource.
		super(activity, 0);
		mActivity = activity;
		bahaRankListPage = brlp;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.type = type;


		int iWidth = GlobalSettings.getDeviceScreenWidth(activity);
		// Thumbnail width is a seventh of the screen and height follows IMAGE_RATIO: on a
		// 1080-pixel-wide screen, 1080/7 = 154 and 154*0.565 = 87.01 truncates to 87, giving
		// "154x87".
		int thumbX = iWidth / IMAGE_SIZE_FACTOR;
		MainListAdapter.IMAGE_SIZE = thumbX + "x" + (int)(thumbX * IMAGE_RATIO);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reaching the last row of a NEWS list with more than six rows asks for the next page;
		// with 20 rows, drawing position 19 triggers it.
		if(position > 5 && getCount() == position + 1 && type == NEWS)
			bahaRankListPage.fetchMoreNews();

		final TrendingArticle trendingArticle = getItem(position);
		View rowView;

			// A new row is inflated on every call instead of reusing convertView, so every
			// listener and visibility below starts from the layout's defaults.
			rowView = inflater.inflate(R.layout.baha_rank_article_item, null);

		RelativeLayout mainContainer = (RelativeLayout) rowView.findViewById(R.id.mainContainer);
		final RelativeLayout leftMainBox = (RelativeLayout) rowView.findViewById(R.id.LeftMainBox);
		final View mainPart = rowView.findViewById(R.id.main_part);
		mainPart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bahaRankListPage.showOriginalNews(position, -1);
			}
		});

		BahaRankURLImageView trendingImage = (BahaRankURLImageView) rowView.findViewById(R.id.image);
		TextView trendingTitle = (TextView) rowView.findViewById(R.id.title);
		TextView source = (TextView) rowView.findViewById(R.id.source);
		TextView date = (TextView)rowView.findViewById(R.id.date);
		TextView text = (TextView) rowView.findViewById(R.id.text);

		final TextView similarCount = (TextView) rowView.findViewById(R.id.similar_count);
		final TextView showAll = (TextView) rowView.findViewById(R.id.show_all);
		final TextView showMoreLessText = (TextView) rowView.findViewById(R.id.show_more_less);
		View mainDevider = rowView.findViewById(R.id.dividerShowMoreLess);

		String picture = trendingArticle.picture;

		if (picture != null && !picture.equals("")) {
			trendingImage.setVisibility(View.VISIBLE);

			// The two strings joined here form a template whose placeholders are replaced one by
			// one below.
			String imageServerURL = mActivity.getString(R.string.baha_ranking_leading_server_url) + mActivity.getString(R.string.baha_ranking_image_crop);

			imageServerURL = imageServerURL.replace("__IMG_SIZE_HOLDER__", IMAGE_SIZE);
			imageServerURL = imageServerURL.replace("__IMG_QUALITY_HOLDER__", IMAGE_QUALITY);

			picture = ImageUrlCorrector.correctImageUrl(picture);
			try {
				// The corrected picture URL is percent-encoded so its own slashes and query
				// characters stay inside the outer URL; if encoding throws, the placeholder stays
				// in the string.
				imageServerURL = imageServerURL.replace("__ORG_URL_HOLDER__", URLEncoder.encode(picture, "UTF-8"));
			}
			catch (Exception e) { }

			// The source placeholder is filled last, with "news_page".
			trendingImage.setImageUrl(imageServerURL.replace("__SRC_HOLDER__","news_page"));

		} else {trendingImage.setVisibility(View.GONE);}			// when there is no valid image address


		trendingTitle.setText(Html.fromHtml(trendingArticle.title));
		String timeAgoString = Util.getDateTimeAgoShortRelativeToGMT(trendingArticle.publicationDate,mActivity);
		source.setText(trendingArticle.source);
		date.setText(timeAgoString);

		text.setText(Html.fromHtml(trendingArticle.text));

		final RelativeLayout showMoreLessStrip = (RelativeLayout) rowView.findViewById(R.id.show_more_less_strip);

		// An article with no topicId is plain news, so the whole similar-news strip is hidden.
		if (trendingArticle.topicId == null)			//means if it is just news not topic
			showMoreLessStrip.setVisibility(View.GONE);
		else {
			// similarCount is a String, so it is shown as text rather than treated as a resource
			// id.
			similarCount.setText(trendingArticle.similarCount);


			showMoreLess(showMoreLessText, trendingArticle,mActivity);

			showMoreLessText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Visibility is set from the negated flag before the flag is flipped, so that
					// showMoreLess then reads the new state and shows the matching label and
					// arrow.
					setSimilarVisible(rowView, !trendingArticle.shownMore);

					trendingArticle.shownMore = !trendingArticle.shownMore;
					showMoreLess(showMoreLessText, trendingArticle,mActivity);

					// The similar items have just changed between VISIBLE and GONE, so the row is
					// marked for a fresh measure and layout.
					rowView.forceLayout();
				}
			});
			showAll.setText(Html.fromHtml(mActivity.getString(R.string.baha_rank_show_all)));
			showAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the topic id with this row's position so the page can load every
					// article of the topic.
					bahaRankListPage.fetchNewsByTopicID(trendingArticle.topicId, position);
				}
			});

			// The flag lives on the article, so a freshly inflated row reopens as expanded or
			// collapsed exactly as the user left it.
			setSimilarVisible(rowView, trendingArticle.shownMore);
			if (trendingArticle.similarNewsVector != null) {
				// Only the first two similar articles are shown, in the similar_0 and similar_1
				// views; any further entries are ignored.
				if (trendingArticle.similarNewsVector.size() > 0) {
					View similarItemView = rowView.findViewById(R.id.similar_0);
					TrendingArticle relatedNewsTrendingItem = trendingArticle.similarNewsVector.elementAt(0);
					findAndFill(relatedNewsTrendingItem, similarItemView, mActivity, bahaRankListPage, position, 0);
				}


				if (trendingArticle.similarNewsVector.size() > 1) {
					View similarItemView = rowView.findViewById(R.id.similar_1);
					TrendingArticle relatedNewsTrendingItem = trendingArticle.similarNewsVector.elementAt(1);
					findAndFill(relatedNewsTrendingItem, similarItemView, mActivity, bahaRankListPage, position, 1);
				}
			}

		}

		//CHANGING Themes
		ThemeUtil.setValuesForMainListadapter_1(getContext(), mainContainer, mainDevider, leftMainBox, mainPart,
				showMoreLessStrip, similarCount, showAll, showMoreLessText, trendingTitle, source, date, text);

		// Read state is keyed by getKey(), so the same article shows gray wherever it appears. It
		// is set after the theme, whose colours are those of an unread card.
		if ( GlobalSettings.readTrendingNewsHashtable.containsKey(trendingArticle.getKey() )) {
			trendingTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.read_news_gray));
			text.setTextColor(ContextCompat.getColor(mActivity, R.color.read_news_gray));
		}

		return rowView;
	}

	/**
	 * Fills one similar-article view, and a click on it reports both the parent row and this
	 * item's index among the similar articles. Colours are then set by theme, and read gray is
	 * applied afterwards so it wins over them.
	 */
	private static void findAndFill(final TrendingArticle t, View v, Context context,final BahaRankListPage brp, final int postionInList, final int similarPosition) {

		final TextView title = (TextView) v.findViewById(R.id.title);
		final TextView source = (TextView) v.findViewById(R.id.source);
		final TextView date = (TextView) v.findViewById(R.id.date);
		final TextView text = (TextView) v.findViewById(R.id.text);


		title.setText(Html.fromHtml(t.title));
		String timeAgoString = Util.getDateTimeAgoShortRelativeToGMT(t.publicationDate,context);
		source.setText(t.source);
		date.setText(timeAgoString);

		text.setText(Html.fromHtml(t.text));

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				brp.showOriginalNews(postionInList, similarPosition);
			}
		});

        // Only the exact name "dark_theme" gets the dark colours; any other theme name falls to
        // the day branch.
        String this_theme = ThemeUtil.getThemeName(context);

        if (this_theme.equals("dark_theme")) {
			v.setBackgroundColor(ContextCompat.getColor(context,R.color.trending_card_bcgd));

            title.setTextColor(ContextCompat.getColor(context,android.R.color.white));
            title.setBackgroundColor(ContextCompat.getColor(context,R.color.trending_card_bcgd));

            text.setTextColor(ContextCompat.getColor(context,R.color.news_details_in_list));
			text.setBackgroundColor(ContextCompat.getColor(context,R.color.trending_card_bcgd));

            source.setTextColor(ContextCompat.getColor(context,android.R.color.white));
            source.setBackgroundColor(ContextCompat.getColor(context,R.color.trending_card_bcgd));

            date.setTextColor(ContextCompat.getColor(context,R.color.news_details_in_list));
            date.setBackgroundColor(ContextCompat.getColor(context,R.color.trending_card_bcgd));

		}
		else {
            v.setBackgroundColor(ContextCompat.getColor(context,R.color.baha_rank_article_color));

            title.setBackgroundColor(ContextCompat.getColor(context,R.color.baha_rank_article_color));
            title.setTextColor(ContextCompat.getColor(context,R.color.day_theme_other_text_color));

			text.setTextColor(ContextCompat.getColor(context,R.color.day_theme_other_text_color));
			text.setBackgroundColor(ContextCompat.getColor(context,R.color.baha_rank_article_color));


			source.setTextColor(ContextCompat.getColor(context,R.color.day_theme_other_text_color));
			source.setBackgroundColor(ContextCompat.getColor(context,R.color.baha_rank_article_color));

			date.setBackgroundColor(ContextCompat.getColor(context,R.color.baha_rank_article_color));
			date.setTextColor(ContextCompat.getColor(context,R.color.day_theme_other_text_color));
		}

		// Same read check as the main card, keyed by the similar article's own getKey().
		if ( GlobalSettings.readTrendingNewsHashtable.containsKey(t.getKey() ))  {
			title.setTextColor(ContextCompat.getColor(context, R.color.read_news_gray));
			text.setTextColor(ContextCompat.getColor(context, R.color.read_news_gray));
		}
	}

	/**
	 * Shows or hides both similar slots together; each lookup is null-checked so a layout without
	 * a slot is skipped.
	 */
	private static void setSimilarVisible(View rowView, boolean isVisible) {
		if (isVisible) {
			if (rowView.findViewById(R.id.similar_0) != null) {			// make sure the similar item exists before changing its visibility
				rowView.findViewById(R.id.similar_0).setVisibility(View.VISIBLE);
			}
			if (rowView.findViewById(R.id.similar_1) != null) {			// make sure the similar item exists before changing its visibility
				rowView.findViewById(R.id.similar_1).setVisibility(View.VISIBLE);
			}
		}
		else {
			if (rowView.findViewById(R.id.similar_0) != null) {
				rowView.findViewById(R.id.similar_0).setVisibility(View.GONE);
			}
			if (rowView.findViewById(R.id.similar_1) != null) {
				rowView.findViewById(R.id.similar_1).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Picks the "less" text and arrow when shownMore is true, otherwise "more", and tints the
	 * arrow with the theme colour from ThemeUtil.
	 */
	private static void showMoreLess(TextView text, TrendingArticle trendingArticle, Context context) {

        if (trendingArticle.shownMore) {
			text.setText(Html.fromHtml(context.getString(R.string.baha_rank_show_less)));
			text.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.card_show_less),null);
			setTextViewDrawableColor(text, ThemeUtil.getColorForMainListAapter_1(context));


		}
		else {
			text.setText(Html.fromHtml(context.getString(R.string.baha_rank_show_more)));
			text.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.card_show_more),null);
			setTextViewDrawableColor(text, ThemeUtil.getColorForMainListAapter_1(context));

        }
	}

	/**
	 * SRC_IN keeps each drawable's shape but paints it entirely in the given colour; the null
	 * check skips empty slots among the four compound positions.
	 */
	private static void setTextViewDrawableColor(TextView textView, int color) {
		for (Drawable drawable : textView.getCompoundDrawables()) {
			if (drawable != null) {
				drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
			}
		}
	}
}
