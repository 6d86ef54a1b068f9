/*
 * Builds a scrolling headline ticker shared by every subclass, switches the stock-market views
 * against an offline message, and logs each resume to Firebase Analytics through a background
 * task. setTickerText stores the article list and the ticker text in static fields, so all
 * instances show the text from the latest call. findTickerViews and setTickerSpans then put that
 * text into the ScrollTextView and give each "*"-separated segment a click span. A tap pauses
 * scrolling and passes that headline's position to the subclass's showNewsDetailsFromTicker. The
 * ticker methods do nothing until a subclass assigns mainFragmentLayout and the fragment is
 * attached to an activity.
 */
package com.sollaro.android.rnews.customcomponents;

import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.SollaroGlobal;
import com.sollaro.android.rnews.customcontrols.ScrollTextView;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.util.Formaters;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.TTLog;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public abstract class TTFragment extends DialogFragment {

    /**
     * Clickable ticker spans pass the position of their headline in this list, so it must be the
     * list the current ticker text was built from.
     */
    private static ArrayList newsList;
    /**
     * These three views switch as a group: goingOnLine shows the stock-market icon and text and
     * hides offlineText, and goingOffLine does the reverse.
     */
    protected ImageView stockMarketIcon;
    protected TextView offlineText;
    protected TextView stockMarketText;

    /**
     * When set, showNewsTicker waits for this view's next layout pass before it sets up the
     * ticker; when null, it sets the ticker up at once.
     */
    protected View footerInclude;
    /**
     * Root view searched for R.id.news_container; while it is null, setNewsTicker returns without
     * touching any view.
     */
    protected View mainFragmentLayout;

    protected ScrollTextView newsTicker;

    protected RelativeLayout newsTickerContainer;

    /**
     * Static, so a fragment created later shows the text built by the last setTickerText call on
     * any instance; empty until that first call.
     */
    public static String newsTickerText = "";
    private static int DIFFERENCE_PERIOD = 6; // max age in hours of an additional news item shown in the ticker


    @Override
    public void onResume() {
        super.onResume();
        // The item name is the runtime subclass's simple name, so each screen is logged
        // separately; the item id is a fixed "-".
        logFirebaseAnalytics(getFragmentName(), "-", "fragment");
    }

    public void resumeFragment() {
        // Also runs super.onResume and logs the analytics event again.
        onResume();
    }

    public void goingOnLine() {
        stockMarketText.setVisibility(View.VISIBLE);
        stockMarketIcon.setVisibility(View.VISIBLE);
        offlineText.setVisibility(View.GONE);
    }

    public void goingOffLine() {
        stockMarketText.setVisibility(View.GONE);
        stockMarketIcon.setVisibility(View.GONE);
        offlineText.setVisibility(View.VISIBLE);
    }

    private String getFragmentName() {
        return this.getClass().getSimpleName();
    }

    public void logFirebaseAnalytics(String itemName, String itemId, String contentType) {
        try {
            // Any exception from creating or starting the task is ignored, so analytics logging
            // cannot throw to the caller.
            new TrackerBAT(itemName, itemId, contentType).executeParallel();
        } catch (Exception ex) {
        }
    }

    public void setTicker() {
        if (mainFragmentLayout != null && getActivity() != null) {
            setNewsTicker();
        }
    }

    public void setNewsTicker() {
        if (mainFragmentLayout == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        // Looks the views up again and reapplies text and spans on every call, so the ticker shows
        // the current static newsTickerText.
        findTickerViews();

        if (GlobalSettings.getShowTicker(getActivity())) {
            if (newsTickerContainer != null) {
                newsTickerContainer.setVisibility(View.VISIBLE);
                newsTicker.startScroll();
            }
        } else {
            if (newsTickerContainer != null) {
                newsTickerContainer.setVisibility(View.GONE);
                newsTicker.setVisibility(View.GONE);
            }
        }
    }

    private void findTickerViews() {
        newsTickerContainer = mainFragmentLayout.findViewById(R.id.news_container);
        newsTicker = newsTickerContainer.findViewById(R.id.newsTicker);
        // Needed so taps on the ClickableSpans reach their onClick.
        newsTicker.setMovementMethod(LinkMovementMethod.getInstance());

        newsTicker.setText(newsTickerText);
        newsTicker.setText(newsTickerText);
        newsTicker.setText(newsTickerText);
        setTickerSpans();
    }

    /**
     * The cast holds because findTickerViews sets a movement method, which makes the TextView keep
     * its text as a Spannable. An empty ticker text has no segment to span.
     */
    private void setTickerSpans() {
        Spannable span = (Spannable) newsTicker.getText();
        // Text built by setTickerText is either empty or ends each headline with " *", so this
        // fails only before any headlines are set or when there were three or fewer.
        if (newsTickerText.contains("*")) {
            // Each "*"-separated segment gets its own click span, for its headline's article. For "A
            // * B" the first span covers 0 to 3 ("A *"), so the separator is tappable along with
            // its headline.
            String[] wordsList = newsTickerText.split("\\*");
            int oldWordLength = 0;

            for (String word : wordsList) {
                // The start is the segment's first occurrence in the whole text, and the end comes
                // from the running length. For "A * B * C *" the segments are "A ", " B " and " C
                // ", giving spans 0-3, 3-7 and 7-11.
                int wordStartIndex = newsTickerText.indexOf(word);
                int wordLengthWithCurrent = oldWordLength + word.length() + 1;
                // indexOfHeadline maps the segment back to its article's position in the static
                // list.
                span.setSpan(getClickableSpan(word, indexOfHeadline(word)), wordStartIndex, wordLengthWithCurrent, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                oldWordLength += word.length() + 1;
            }
        }
    }

    public void setTickerText(ArrayList<News> newsList) {
        // Stored before the text is built, so spans made from this text index into this same list.
        TTFragment.newsList = newsList;
        StringBuilder newsTickerTextBuilder = new StringBuilder();
        // With three or fewer items nothing is appended and the ticker text becomes empty.
        if (newsList.size() > 3) {
            // The first three headlines always lead the ticker, whatever their age.
            newsTickerTextBuilder.append(newsList.get(0).headline + " * ");
            newsTickerTextBuilder.append(newsList.get(1).headline + " * ");
            newsTickerTextBuilder.append(newsList.get(2).headline + " * ");

            for (News news : newsList) {
                // Items without a notification time are never added beyond the first three.
                if (!news.notificationDateTime.isEmpty()) {
                    try {
                        DateTime dateTime1 = Formaters.parseNotificationsDateTimeString(Formaters.getCurrentDateTimeString());
                        DateTime dateTime2 = Formaters.parseNotificationsDateTimeString(news.notificationDateTime);
                        // Counts whole hours from the notification to now. A notification time
                        // later than now gives a negative count, which also passes the check
                        // below.
                        Period periund = new Period(dateTime2, dateTime1, PeriodType.hours());
                        int hours = periund.getHours();
                        // For example, an item notified 5 hours ago is added and one notified 6
                        // hours ago is not.
                        if (hours < DIFFERENCE_PERIOD) {
                            // skip headlines already in the ticker
                            if (!newsTickerTextBuilder.toString().toLowerCase().contains(news.headline.toLowerCase())) {
                                // The test is a case-insensitive substring match, so a headline
                                // that appears inside a longer headline already in the text is
                                // also skipped.
                                newsTickerTextBuilder.append(news.headline + " * ");

                            }
                        }
                    } catch (Exception ex) {
                        // A parse failure drops only this item, and the loop goes on with the
                        // rest.
                        TTLog.e("Error", "TTFragment.setTickerText" + ex.toString());
                    }
                }
            }
        }
        newsTickerText = newsTickerTextBuilder.toString();
        // Removes only the final space, so "A * B * C * " becomes "A * B * C *". split later drops
        // the empty segment after the last "*", so it gets no span.
        newsTickerText = newsTickerText.stripTrailing();

        // If the views already exist, the new text and spans apply at once; otherwise
        // findTickerViews applies them later.
        if (newsTicker != null) {
            newsTicker.setText(newsTickerText);
            setTickerSpans();
        }
    }


    /**
     * The position in newsList of the article whose headline a ticker segment shows: the headline
     * equal to the segment, else the first one containing it (a headline holding "*" gives several
     * segments).
     */
    private static int indexOfHeadline(String word) {
        for (int i = 0; i < newsList.size(); i++) {
            if (((News) newsList.get(i)).headline.trim().equals(word.trim()))
                return i;
        }
        for (int i = 0; i < newsList.size(); i++) {
            if (((News) newsList.get(i)).headline.contains(word.trim()))
                return i;
        }
        // With no match, a tap opens the first article in the list.
        return 0;
    }

    private ClickableSpan getClickableSpan(final String word, final Integer newsNumber) {
        return new ClickableSpan() {
            final String mWord;

            {
                mWord = word;
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // no link styling
            }

            @Override
            public void onClick(View widget) {
                // Scrolling pauses while the subclass opens the article and resumes as soon as
                // showNewsDetailsFromTicker returns.
                newsTicker.pauseScroll();
                showNewsDetailsFromTicker(newsNumber, newsList);
                newsTicker.resumeScroll();
            }
        };
    }

    /**
     * Receives the position from indexOfHeadline and the static list the ticker text was built
     * from.
     */
    public abstract void showNewsDetailsFromTicker(int newsNumber, ArrayList<News> newsList);

    protected void showNewsTicker(final View v) {
        if (GlobalSettings.getShowTicker(getActivity())) {
            if (footerInclude == null) {
                setTicker();
                return;
            }
            footerInclude.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first callback, so the setup runs once and not on every later
                    // layout.
                    footerInclude.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    RelativeLayout ticker = v.findViewById(R.id.news_container);
                    if (footerInclude.getVisibility() == View.VISIBLE) {
                        // A visible footer also sets the global showTicker flag before the setup.
                        GlobalSettings.showTicker = true;
                        setTicker();
                    } else {
                        setTicker();
                    }
                }
            });
        } else {
            setTicker();
        }
    }

    /**
     * Sends one Firebase select_content event that carries the three values as item name, item id
     * and content type.
     */
    class TrackerBAT extends TTAsyncTask<Void, Void, Void> {
        String itemName;
        String itemId;
        String contentType;

        TrackerBAT(String itemName, String itemId, String contentType) {
            this.itemName = itemName;
            this.itemId = itemId;
            this.contentType = contentType;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If the fragment has been detached, getActivity() returns null, and the resulting
                // exception is logged below instead of propagating.
                FirebaseAnalytics firebaseAnalytics = ((SollaroGlobal) getActivity().getApplication()).getDefaultFirebaseAnalytics();
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            } catch (Exception ex) {
                TTLog.e("Exception", "TTFragment, TrackerBAT,  Google Analytics " + ex.toString());
            }
            return null;
        }
    }
}
