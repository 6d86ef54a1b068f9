/*
 * Builds the rows of a news list, both for the list itself and for tablet layouts that call the
 * public fill methods on rows they own. getView asks the owner for more news when the last row is
 * bound, unless the flags block it, and shows the first item as a large image header on phones
 * when it has an image; every other row is a standard row. Each call inflates a new row rather
 * than reusing convertView. Row colors are layered in a fixed order: theme colors first, then
 * market-impact or notification backgrounds, then read styling, so later steps win.
 * createStandardRow records the theme in dayTheme, which fillNewsRow then reads.
 */
package com.sollaro.android.rnews.newss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.TTActivity;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.asynctasks.GetImageAsyncTask;
import com.sollaro.android.rnews.util.ThemeUtil;
import com.sollaro.android.rnews.util.Util;

public class NewsListAdapter extends ArrayAdapter<News>
{
	/**
	 * Set by the owner: allNewsFetched stops paging, moreNewsFetchingInProgress suppresses
	 * duplicate requests while one is running, and isOverview turns paging off entirely.
	 */
	public boolean allNewsFetched = false;
	public boolean isOverview = false;
	public boolean moreNewsFetchingInProgress = false;
	/**
	 * Written by createStandardRow and read by fillNewsRow; a direct call to fillNewsRow sees
	 * whatever the last createStandardRow left, which is false before any.
	 */
	public boolean dayTheme = false;

	private final INewsListOwner mNewsListOwner;
	private final Context mContext;

	public NewsListAdapter(Context context, INewsListOwner iNewsListOwner)
	{
		// Resource id 0 is passed because getView inflates its own layouts rather than relying on
		// the base adapter.
		super(context, 0);

		mNewsListOwner = iNewsListOwner;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// True only for the final item, e.g. with 20 items at position 19.
		boolean lastCell = getCount() == position + 1;

		// The adapter never sets moreNewsFetchingInProgress itself, so the owner has to set it
		// while fetching or every rebind of the last row asks again.
		if (mNewsListOwner != null && lastCell && !allNewsFetched && !moreNewsFetchingInProgress && !isOverview)
		{
			mNewsListOwner.fetchMoreNews();
		}

		final News news = getItem(position);

		// The large header is used only for position 0 on a phone when the item has a non-empty
		// image id; tablets always get standard rows here.
		boolean headerCondition = position == 0 && !news.imageID.equals("") && !TTActivity.isTablet;

		return headerCondition ? createHeaderRow(news, mContext) : createStandardRow(news, mContext, position, true);
	}

	public View createStandardRow(News news, Context context, int position, boolean isPhone)
	{
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View row = inflater.inflate(R.layout.tt_news_line, null);

		// The theme name is compared case-insensitively with "dark_theme"; any other theme counts
		// as the day theme.
		if (ThemeUtil.getThemeName(getContext()).equalsIgnoreCase("dark_theme"))
		{
			if (TTActivity.isTablet)
				row.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tt_list_view_divider));
			else
				row.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.black));

			dayTheme = false;
		}
		else
		{
			row.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
			dayTheme = true;
		}

		fillNewsRow(row, news, context, position, isPhone);

		return row;
	}

	public void fillNewsRow(View row, News news, Context context, int position, boolean isPhone)
	{
		final TextView textViewHeadline = row.findViewById(R.id.tt_textViewHeadline);
		textViewHeadline.setText(news.headline);

		// set color of headline
		textViewHeadline.setTextColor(ContextCompat.getColor(getContext(), android.R.color.holo_green_dark));

		final TextView textViewDateTime = row.findViewById(R.id.tt_textViewDateTime);
		final View dividerView = row.findViewById(R.id.divider);

		String date = Util.getDateTimeAgoShortRelativeToGMT(news.getDateTimeGMTString(), context);

		textViewDateTime.setText(date);

		// Relies on dayTheme having been set by the theme check in createStandardRow.
		if (dayTheme) // day theme
		{
			textViewHeadline.setTextColor(ContextCompat.getColor(getContext(), R.color.day_theme_other_text_color));
			textViewDateTime.setTextColor(ContextCompat.getColor(getContext(), R.color.day_theme_other_text_color));

			if (TTActivity.isTablet)
				dividerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.baha_rank_article_color));
			else
				dividerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.day_divider));
		}
		else // dark theme
		{
			textViewHeadline.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
			textViewDateTime.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
			dividerView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.black));

			// On phones the black divider just set is replaced with the list divider color;
			// tablets keep black.
			if (!TTActivity.isTablet)
				dividerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tt_list_view_divider));
		}

		// Impact is checked after the theme, so these backgrounds and white text override it, in
		// the order positive, negative, then notified; the comparison ignores case.
		if (news.marketImpact.equalsIgnoreCase("positive"))
		{
			row.setBackgroundColor(ContextCompat.getColor(context, R.color.news_headline_background_positive_impact_green));
			textViewHeadline.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
			textViewDateTime.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
		}
		else if (news.marketImpact.equalsIgnoreCase("negative"))
		{
			row.setBackgroundColor(ContextCompat.getColor(context, R.color.news_headline_background_negative_impact_red));
			textViewHeadline.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
			textViewDateTime.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
		}
		else if (!news.notificationDateTime.equals(""))
		{
			row.setBackgroundColor(ContextCompat.getColor(context, R.color.news_headline_background_notified_blue));
			textViewHeadline.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
			textViewDateTime.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
		}

		final ImageView imageNews = row.findViewById(R.id.tt_newsImage);

		if (news.imageID != null && !news.imageID.equals(""))
		{
			imageNews.setVisibility(View.VISIBLE);

			// The small-image URL comes from a string resource template whose "__ID_HOLDER__" is
			// replaced by the image id; the image then loads in the background into the view.
			String newsImageUrl = context.getString(R.string.tt_news_get_cdn_image_small);
			newsImageUrl = newsImageUrl.replace("__ID_HOLDER__", news.imageID);
			new GetImageAsyncTask(imageNews, newsImageUrl, mContext).executeParallel();
		}
		else
		{
			imageNews.setVisibility(View.GONE);
		}

		// Read styling is applied last so it comes after every color set above.
		if (news.isRead())
			news.setTextViewsAsRead(textViewHeadline, textViewDateTime, mContext);
	}

	private View createHeaderRow(News news, Context context)
	{
		final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View row = inflater.inflate(R.layout.tt_news_list_header, null);
		// Fills the header with the large image, headline and relative date.
		fillVewGroup(news, context, row);

		return row;
	}

	public void fillVewGroup(News news, Context context, View row)
	{
		final ImageView imageViewImage = row.findViewById(R.id.list_header_image_view);
		final TextView textViewHeadline = row.findViewById(R.id.list_header_text_view);

		String newsBigImageUrl = mContext.getString(R.string.tt_news_get_cdn_image_big);
		// Same template scheme as the small image, but with the large-image resource.
		newsBigImageUrl = newsBigImageUrl.replace("__ID_HOLDER__", news.imageID);

		textViewHeadline.setText(news.headline);
		new GetImageAsyncTask(imageViewImage, newsBigImageUrl, mContext).executeParallel();

		TextView textViewDateTime = row.findViewById(R.id.tt_textViewDateTime);

		final String date = Util.getDateTimeAgoShortRelativeToGMT(news.getDateTimeGMTString(), context);
		textViewDateTime.setText(date);
		// The header is styled as unread without checking isRead, and null is passed because the
		// header has no details view.
		news.setTextViewAsUnread(textViewHeadline, textViewDateTime, null, mContext);
	}

	// like fillVewGroup, but news that was already read is shown as read
	public void fillFirstTabletNewsRow(View row, News news, Context context)
	{
		final ImageView imageViewImage = row.findViewById(R.id.list_header_image_view);
		final TextView textViewHeadline = row.findViewById(R.id.list_header_text_view);

		String newsBigImageUrl = mContext.getString(R.string.tt_news_get_cdn_image_big);
		newsBigImageUrl = newsBigImageUrl.replace("__ID_HOLDER__", news.imageID);

		textViewHeadline.setText(news.headline);
		new GetImageAsyncTask(imageViewImage, newsBigImageUrl, mContext).executeParallel();

		TextView textViewDateTime = row.findViewById(R.id.tt_textViewDateTime);

		final String date = Util.getDateTimeAgoShortRelativeToGMT(news.getDateTimeGMTString(), context);
		textViewDateTime.setText(date);

		// Read items get read styling; otherwise unread styling with no details view.
		if (news.isRead())
			news.setTextViewsAsRead(textViewHeadline, textViewDateTime, mContext);
		else
			news.setTextViewAsUnread(textViewHeadline, textViewDateTime, null, mContext);
	}

	// fills a tablet row; when styleOnly is set, only the theme colors are applied
	public void fillOtherTwoTabletRows(View row, News news, Context context, boolean styleOnly)
	{
		if (!styleOnly)
		{
			row.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tt_sel_list_item));

			final TextView textViewHeadline = row.findViewById(R.id.tt_textViewHeadline);
			textViewHeadline.setText(news.headline);

			final TextView textViewDetails = row.findViewById(R.id.tt_textViewDetails);

			// Some row layouts have no details view, so every use of it is null-checked.
			if (textViewDetails != null)
				textViewDetails.setText(news.shortDetails);

			final View dividerView = row.findViewById(R.id.divider);
			// The divider is hidden in tablet rows, though the day branch still sets its color.
			dividerView.setVisibility(View.GONE);

			final TextView textViewDateTime = row.findViewById(R.id.tt_textViewDateTime);
			final String date = Util.getDateTimeAgoShortRelativeToGMT(news.getDateTimeGMTString(), context);
			textViewDateTime.setText(date);

			final ImageView imageNews = row.findViewById(R.id.tt_newsImage);

			if (news.imageID != null && !news.imageID.equals(""))
			{
				imageNews.setVisibility(View.VISIBLE);

				String newsImageUrl = context.getString(R.string.tt_news_get_cdn_image_small);
				newsImageUrl = newsImageUrl.replace("__ID_HOLDER__", news.imageID);
				new GetImageAsyncTask(imageNews, newsImageUrl, mContext).executeParallel();
			}
			else
			{
				imageNews.setVisibility(View.GONE);
			}

			// The theme colors below are set after this, so any text color set by the read or
			// unread styling is replaced by the theme color.
			if (news.isRead())
				news.setTextViewsAsRead(textViewHeadline, textViewDateTime, mContext);
			else
				news.setTextViewAsUnread(textViewHeadline, textViewDateTime, textViewDetails, mContext);

			// Same theme check as createStandardRow, but this method does not update dayTheme.
			if (ThemeUtil.getThemeName(getContext()).equalsIgnoreCase("dark_theme"))
			{
				if (TTActivity.isTablet)
					row.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tt_list_view_divider));
				else
					row.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.black));

				textViewHeadline.setTextColor(ContextCompat.getColor(getContext(), R.color.white_text_color));
				textViewDateTime.setTextColor(ContextCompat.getColor(getContext(), R.color.white_text_color));
				if (textViewDetails != null)
					textViewDetails.setTextColor(ContextCompat.getColor(getContext(), R.color.white_text_color));
			}
			else
			{
				row.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));

				textViewHeadline.setTextColor(ContextCompat.getColor(getContext(), R.color.day_theme_other_text_color));
				textViewDateTime.setTextColor(ContextCompat.getColor(getContext(), R.color.day_theme_other_text_color));
				if (textViewDetails != null)
					textViewDetails.setTextColor(ContextCompat.getColor(getContext(), R.color.day_theme_other_text_color));
				dividerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.day_divider));
			}

			// Impact and notification colors are applied after the theme colors, so they win.
			if (news.marketImpact.equalsIgnoreCase("positive"))
			{
				// Unlike fillNewsRow, only the background changes here; text keeps the theme
				// colors.
				row.setBackgroundColor(ContextCompat.getColor(context, R.color.news_headline_background_positive_impact_green));
			}
			else if (news.marketImpact.equalsIgnoreCase("negative"))
			{
				row.setBackgroundColor(ContextCompat.getColor(context, R.color.news_headline_background_negative_impact_red));
			}
			else if (!news.notificationDateTime.equals(""))
			{
				row.setBackgroundColor(ContextCompat.getColor(context, R.color.news_headline_background_notified_blue));
			}
		}
		else
		{
			// Style-only mode leaves text, image and read state untouched and reapplies only
			// background and theme colors, so the row must already hold its content.
			row.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tt_sel_list_item));
			final TextView textViewHeadline = row.findViewById(R.id.tt_textViewHeadline);
			final TextView textViewDetails = row.findViewById(R.id.tt_textViewDetails);
			final TextView textViewDateTime = row.findViewById(R.id.tt_textViewDateTime);

			final View dividerView = row.findViewById(R.id.divider);
			dividerView.setVisibility(View.GONE);

			if (ThemeUtil.getThemeName(getContext()).equalsIgnoreCase("dark_theme"))
			{
				if (TTActivity.isTablet)
					row.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tt_list_view_divider));
				else
					row.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.black));

				textViewHeadline.setTextColor(ContextCompat.getColor(getContext(), R.color.white_text_color));
				textViewDateTime.setTextColor(ContextCompat.getColor(getContext(), R.color.white_text_color));
				if (textViewDetails != null)
					textViewDetails.setTextColor(ContextCompat.getColor(getContext(), R.color.white_text_color));
			}
			else
			{
				row.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));

				textViewHeadline.setTextColor(ContextCompat.getColor(getContext(), R.color.day_theme_other_text_color));
				textViewDateTime.setTextColor(ContextCompat.getColor(getContext(), R.color.day_theme_other_text_color));
				if (textViewDetails != null)
					textViewDetails.setTextColor(ContextCompat.getColor(getContext(), R.color.day_theme_other_text_color));
				dividerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.day_divider));
			}
		}
	}
}
