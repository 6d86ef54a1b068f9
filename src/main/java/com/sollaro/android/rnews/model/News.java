/*
 * Holds one news item: headline, source, body, timestamp, ISINs, keywords and the symbols derived
 * from them. setDateTime parses the timestamp once, and several getters then format it for lists
 * and push notifications. Read status comes from a global set keyed by id, and it drives the
 * colours the helpers apply to list TextViews. fetchRelevantSymbolsList turns the collected ISINs
 * into a SymbolsList, and getKeywords renders the comma-separated keyword text as HTML links. As a
 * Parcelable, only a subset of the fields is carried across.
 */
package com.sollaro.android.rnews.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.datafetching.SymbolsListDataFetcher;
import com.sollaro.android.rnews.util.Formaters;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.TTLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

public class News implements Parcelable {

    public String id;
    public String sourceName;
    public String headline;
    public String author = "";
    public String disclaimer = "";
    /**
     * Filled by addIsin with no empty or duplicate entries. It is the input for the
     * relevantSymbols lookup.
     */
    private ArrayList<String> isinVector = new ArrayList<String>();
    private Date dateTime;
    public String lead = "";
    public String shortDetails = "";
    private String details = "";
    /**
     * Set by setNewsDetails even when the details passed in are null or empty.
     */
    private boolean hasDetails = false;
    public boolean isHTML = false;
    public SymbolsList relevantSymbols = new SymbolsList("News Relevant Symbols List");
    /**
     * Stored as given and never parsed into dateTime.
     */
    private String dateTimeGMTString;

    public static final String MARKET_IMPACT_POSITIVE = "positive";
    public static final String MARKET_IMPACT_NEGATIVE = "negative";
    public String imageID = "";
    public String imageSource = "";
    public String marketImpact = "";
    public String notificationDateTime = "";
    public String topic = "";

    public ArrayList<String> tweets = new ArrayList<String>();

    /**
     * Comma-separated keyword text that getKeywords turns into HTML.
     */
    private String keywords = "";
    /**
     * Lookup list for findKeywordElement, kept separately from the keywords string.
     */
    private ArrayList<KeywordElement> keywordElementsList = new ArrayList<KeywordElement>();

    public News() {
    }

    public void setDateTimeGMT(String dateTimeGMT) {
        this.dateTimeGMTString = dateTimeGMT;
    }

    public String getDateTimeGMTString() {
        return dateTimeGMTString;
    }

    /**
     * Null input, empty input, and text the ISO parser rejects each set dateTime to the current
     * time instead of leaving the old value.
     */
    public void setDateTime(String iso8601DateTimeString) {
        if (iso8601DateTimeString == null)
            dateTime = new Date();
        else {
            if (iso8601DateTimeString.equals(""))
                dateTime = new Date();
            else {
                if (iso8601DateTimeString != null) {
                    try {
                        dateTime = Formaters.parseISODateTimeString(iso8601DateTimeString);
                    } catch (Exception e) {
                        TTLog.e("Exception", this.getClass().getName() + " setDateTime " + e.toString());
                        dateTime = new Date();
                    }
                } else
                    dateTime = new Date();
            }
        }
    }

    public String getTime() {
        return Formaters.formatToTimeString(dateTime);
    }

    public String getDate() {
        return Formaters.formatToShortDateString(dateTime);
    }

    public Date getDateTime() {
        return dateTime;
    }

    public String getLead() {
        if (lead == null)
            return "";
        else
            return lead;
    }

    /**
     * Uses day-first order for the "ru" language setting and month-first order otherwise. For
     * example, the 5th of March at 14:07 shows as "[05.03.yyyy] 14:07" or as "[03/05/yyyy] 14:07".
     */
    public String getDateTimeForDisplay(Context con) {
        String date = "";
        if (GlobalSettings.getCurrentLanguageSettingsString(con).equals("ru")) {
            date = new SimpleDateFormat("[dd.MM.yyyy] HH:mm", Locale.getDefault()).format(dateTime);
        } else {
            date = new SimpleDateFormat("[MM/dd/yyyy] HH:mm", Locale.getDefault()).format(dateTime);
        }
        return date;
    }

    /**
     * Combines the locale's short date with a 24-hour time that includes seconds, such as "[<short
     * date>] 14:07:09". Any formatting error is logged and an empty string is returned.
     */
    public String getDateTimeForDisplayForPushNotification() {
        String date = "";
        try {
            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            date = "[" + df.format(dateTime);
            date += "] ";
            date += new SimpleDateFormat("HH:mm:ss").format(dateTime);
        } catch (Exception e) {
            TTLog.e("Exception", "News getDateTimeForDisplayForPushNotification  " + e.toString());
            return "";
        }
        return date;
    }

    /**
     * setDateTime(null) stamps the empty item with the current time, so the date getters have a
     * value to format.
     */
    public static News getEmptyNews() {
        News result = new News();
        result.setDateTime(null);

        return result;
    }

    @Override
    public String toString() {
        return id + " " + sourceName + " " + dateTime + " " + headline;
    }

    public boolean hasDetails() {
        return hasDetails;
    }

    /**
     * Marks the item as having details whatever the value is, so hasDetails can be true while
     * getNewsDetails returns "".
     */
    public void setNewsDetails(String details) {
        this.details = details;
        hasDetails = true;
    }

    public String getNewsDetails() {
        if (details == null)
            return "";

        return details;
    }

    /**
     * Skips empty ISINs and ones already present, found by a linear scan. Entries keep their
     * first-insertion order.
     */
    public void addIsin(String isin) {
        if (!isin.equals("")) {

            for (int i = 0; i < isinVector.size(); i++)
                if (isinVector.get(i).equals(isin))
                    return;

            isinVector.add(isin);
        }
    }

    public ArrayList<String> getIsinVector() {
        return isinVector;
    }

    /**
     * Read status is held in GlobalSettings, keyed by id, not in this object.
     */
    public boolean isRead() {
        boolean isInHashTable = GlobalSettings.isNewsHashtableContains(id);
        if (isInHashTable) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Greys out whichever of the three views are non-null. Only the time view gets requestLayout.
     */
    public void setTextViewsAsRead(TextView time, TextView headline, TextView details, Context con) {
        if (headline != null) {
            headline.setTextColor(ContextCompat.getColor(con, R.color.read_news_gray));
        }

        if (time != null) {
            time.setTextColor(ContextCompat.getColor(con, R.color.read_news_gray));
        }

        if (details != null) {
            details.setTextColor(ContextCompat.getColor(con, R.color.read_news_gray));
        }

        if (time != null) {
            time.requestLayout();
        }
    }

    /**
     * Two-view variant of setTextViewsAsRead, with no details view.
     */
    public void setTextViewsAsRead(TextView time, TextView headline, Context con) {
        if (headline != null) {
            headline.setTextColor(ContextCompat.getColor(con, R.color.read_news_gray));
        }

        if (time != null) {
            time.setTextColor(ContextCompat.getColor(con, R.color.read_news_gray));
        }

        if (time != null) {
            time.requestLayout();
        }
    }

    /**
     * Reverses the read styling: headline and time turn white, and details use their own list
     * colour resource.
     */
    public void setTextViewAsUnread(TextView time, TextView headline, TextView details, Context con) {
        if (headline != null) {
            headline.setTextColor(Color.WHITE);
        }

        if (time != null) {
            time.setTextColor(Color.WHITE);
        }

        if (details != null) {
            details.setTextColor(ContextCompat.getColor(con, R.color.news_details_in_list));
        }

        if (time != null) {
            time.requestLayout();
        }
    }

    /**
     * Replaces relevantSymbols with what the fetcher builds from the current isinVector, so ISINs
     * need to be added before this call.
     */
    public void fetchRelevantSymbolsList(Context con) {
        SymbolsListDataFetcher slf = new SymbolsListDataFetcher(con);
        this.relevantSymbols = slf.fetchRelevantSymbolsList(isinVector);
    }

    // PARCELABLE INTERFACE

    protected News(Parcel in) {
        // Reads values in the order writeToParcel writes them. A -1 timestamp restores a null
        // dateTime, and a zero flag byte restores a null isinVector. Fields not written, such as
        // author, lead, keywords and tweets, keep their initial values.
        id = in.readString();
        sourceName = in.readString();
        headline = in.readString();
        disclaimer = in.readString();
        long tmpDateTime = in.readLong();
        dateTime = tmpDateTime != -1 ? new Date(tmpDateTime) : null;
        if (in.readByte() == 0x01) {
            isinVector = new ArrayList<String>();
            in.readList(isinVector, String.class.getClassLoader());
        } else {
            isinVector = null;
        }

        details = in.readString();
        hasDetails = in.readByte() != 0x00;
        isHTML = in.readByte() != 0x00;
        relevantSymbols = (SymbolsList) in.readValue(SymbolsList.class.getClassLoader());
        topic = in.readString();
        shortDetails = in.readString();
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor. Nullable values are written with markers: -1L
        // for a missing date, and a flag byte before the ISIN list.
        dest.writeString(id);
        dest.writeString(sourceName);
        dest.writeString(headline);
        dest.writeString(disclaimer);
        dest.writeLong(dateTime != null ? dateTime.getTime() : -1L);
        if (isinVector == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(isinVector);
        }
        dest.writeString(details);
        dest.writeByte((byte) (hasDetails ? 0x01 : 0x00));
        dest.writeByte((byte) (isHTML ? 0x01 : 0x00));
        dest.writeValue(relevantSymbols);
        dest.writeString(topic);
        dest.writeString(shortDetails);
    }

    //KEYWORDS
    public String getKeywords() {
        // Builds HTML with a "KEYWORDS:<br>" header and one link per comma-separated token,
        // uppercased and separated by "&nbsp; | &nbsp;". Text shorter than three characters gives
        // "". Tokens are not trimmed, so "oil, gas" produces hrefs keyword~OIL and keyword~~GAS,
        // because the leading space becomes "~".
        String keywordsDisplayString = "";
        if (!keywords.isEmpty()) {
            if (keywords.length() >= 3) {
                StringTokenizer st = new StringTokenizer(keywords, ",");

                StringBuffer s1 = new StringBuffer();
                s1.append("KEYWORDS:<br>");
                s1.append("");
                int count = 0;
                String kw;
                while (st.hasMoreTokens()) {
                    if (count > 0)
                        s1.append("&nbsp; | &nbsp;");
                    kw = st.nextToken().toUpperCase();
                    s1.append("<a href=" + "\"" + "keyword" + "~" + kw.replaceAll(" ", "~") + "\"" + ">");
                    s1.append(kw);
                    s1.append("</a>");
                    count++;
                }
                keywordsDisplayString = s1.toString();
            }
        }
        return keywordsDisplayString;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void addKeywordElement(KeywordElement ke) {
        keywordElementsList.add(ke);
    }

    /**
     * Compares the argument with keywordName, not keywordId, ignoring case. Returns the first
     * match, or null when nothing matches.
     */
    public KeywordElement findKeywordElement(String id) {
        for (KeywordElement element : keywordElementsList) {
            if (element.keywordName.equalsIgnoreCase(id))
                return element;
        }
        return null;
    }

    /**
     * Case-insensitive substring test on sourceName; a null source returns false.
     */
    public boolean isSollaroSource() {
        if (sourceName != null) {
            if (sourceName.toLowerCase().contains("sollaro"))
                return true;
        }
        return false;
    }
}
