/*
 * Chooses theme-specific resources and colors from one stored preference: getThemeName reads the
 * theme string from the default SharedPreferences, saveTheme writes it, and the remaining public
 * methods branch on that value to return a dark or light layout id, string id, color id, color
 * value or asset URL, or to paint views directly. Each selector rereads the preference on every
 * call, so a saved change only affects views built or styled afterwards. A value that does not
 * match DARK_THEME falls to the light branch, and a missing preference counts as dark.
 */
package com.sollaro.android.rnews.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sollaro.android.rnews.R;

import java.util.Objects;

/**
 * All members are static; the class keeps no state of its own beyond the preference it reads.
 */
public class ThemeUtil {
    /**
     * Key under which the theme name is stored in the app's default SharedPreferences; saveTheme
     * and getThemeName must use the same key.
     */
    public final static String THEME_PREFERENCES_KEY = "theme_preferences_key";
    /**
     * Stored value that selects dark resources; it is also the default when nothing has been saved
     * yet.
     */
    public final static String DARK_THEME = "dark_theme";
    /**
     * Stored value for the light theme. Selectors never compare against it; they pick light for
     * anything that is not DARK_THEME.
     */
    public final static String DAY_THEME = "day_theme";
    
    /**
     * Returns the saved theme name, or DARK_THEME when the key is absent, so a fresh install
     * starts dark.
     */
    public static String getThemeName(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(THEME_PREFERENCES_KEY, DARK_THEME);
    }

    /**
     * Stores the given name without checking it, so passing anything that does not match
     * DARK_THEME makes the selectors return the light variant.
     */
    public static void saveTheme(String theme, Context context){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        
        editor.putString(THEME_PREFERENCES_KEY, theme);
        // The in-memory preferences are updated before this method returns, so a getThemeName call
        // right afterwards already sees the new value.
        editor.apply();
        editor.commit();
    }

    /**
     * Inflates the price row for the current theme with no parent view, so the returned view is
     * detached and the caller must add it to a container; layout parameters on the layout's root
     * are not applied while it has no parent.
     */
    public static View inflatePricePageLine(LayoutInflater inflater, Context context){
        if (getThemeName(context).equals(DARK_THEME)){
            return inflater.inflate(R.layout.tt_market_row_one_one_dark, null);
        }else {// DAY_THEME
            return inflater.inflate(R.layout.tt_market_row_one_one_light, null);
        }
    }

    /**
     * Like the other int-returning selectors below, this returns a resource id that the caller
     * must still inflate or resolve; the same two-way pattern repeats for each screen.
     */
    public static int getInformationFragmentLayout(Context context) {
        if (getThemeName(context).equals(DARK_THEME)){
            return R.layout.tt_information_dark;
        }else {// DAY_THEME
            return R.layout.tt_information_light;
        }
    }

    public static int getDataProtectionLayout(Context context) {
        if (getThemeName(context).equals(DARK_THEME)){
            return R.layout.data_protection;
        }else {// DAY_THEME
            return R.layout.data_protection_light;
        }
    }

    /**
     * Returns a string resource id, not the URL text; the caller resolves it with getString.
     */
    public static int getDataProtectionPolicyURL(Context context){
        if (getThemeName(context).equals(DARK_THEME)){
            return R.string.data_protection_policy_url;
        }else {// DAY_THEME
            return R.string.data_protection_policy_url_light;
        }
    }
    
    public static int getTermsOfUseURL(Context context) {
        if (getThemeName(context).equals(DARK_THEME)){
            return R.string.tt_information_urlTerms;
        }else {// DAY_THEME
            return R.string.tt_information_urlTerms_light;
        }
    }

    public static int getTermsOfUseLayout(Context context) {
        if (getThemeName(context).equals(DARK_THEME)){
            return R.layout.tt_accept_user_terms_dialog;
        }else {// DAY_THEME
            return R.layout.tt_accept_user_terms_dialog_light;
        }
    }

    public static int getNewsDetailsPageLayout(Context context) {
        if (getThemeName(context).equals(DARK_THEME)){
            return R.layout.tt_news_details_page;
        }else {// DAY_THEME
            return R.layout.tt_news_details_page_light;
        }
    }

    public static int getNewsDetailsFragmentLayout(Context context) {
        if (getThemeName(context).equals(DARK_THEME)){
            return R.layout.tt_news_details;
        }else {// DAY_THEME
            return R.layout.tt_news_details_light;
        }
    }

    /**
     * Returns a color resource id; resolve it with ContextCompat.getColor before use, since
     * passing the id straight to setBackgroundColor would be taken as a color value.
     */
    public static int getTermsOfUseBackgroundColor(Context context) {
        if (getThemeName(context).equals(DARK_THEME)){
            return R.color.terms_of_use_background_color;
        }else {// DAY_THEME
            return R.color.terms_of_use_background_color_light;
        }
    }

    public static String getTermsOfUseGermanHtml(Context context) {
        if (getThemeName(context).equals(DARK_THEME)){
            return "file:///android_asset/tou_de.html";
        }else {// DAY_THEME
            return "file:///android_asset/tou_de_light.html";
        }
    }

    /**
     * Same choice as the German variant but for the English pages; each call also writes a debug
     * log line.
     */
    public static String getTermsOfUseEnglishHtml(Context context) {
        if (getThemeName(context).equals(DARK_THEME)){
            Log.d("ttd", "vracam dark TOU en");
            return "file:///android_asset/tou.html";
        }else {// DAY_THEME
            Log.d("ttd", "vracam light TOU en");
            return "file:///android_asset/tou_light.html";
        }
    }

    // use to set value to baha rank list page - list, background,...
    public static void setThemeOrientedValues(RelativeLayout relativeLayout, ListView listView,
                                              Context context) {
        // Matched ignoring case, unlike the equals checks above, so a stored value differing from
        // DARK_THEME only in letter case still selects dark here.
        if (getThemeName(context).equalsIgnoreCase(DARK_THEME)){
            relativeLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
            // The divider drawables chosen here are the same ones getBahaRankDivider returns;
            // change both together to keep the list consistent.
            listView.setDivider(context.getResources().getDrawable(R.drawable.baharank_list_divider));
        }else {//DAY_THEME
            relativeLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
            listView.setDivider(context.getResources().getDrawable(R.drawable.baha_rank_white_divider));
        }
    }

    /**
     * Returns the drawable id matching the divider that setThemeOrientedValues applies, for code
     * that sets the divider itself.
     */
    public static int getBahaRankDivider(Context context){
        if (getThemeName(context).equalsIgnoreCase(DARK_THEME)){
            return R.drawable.baharank_list_divider;
        }else {
            return R.drawable.baha_rank_white_divider;
        }
    }

    /**
     * Returns a framework color resource id, which still needs resolving, whereas
     * getNewsDetailsPageWebWievBackColor below returns a ready ARGB value.
     */
    public static int getBackGroundColorForBahaRankListPage(Context context){
        if (getThemeName(context).equalsIgnoreCase(DARK_THEME)){
            return android.R.color.black;
        }else {
            return android.R.color.white;
        }
    }
    
    /**
     * Returns an ARGB color int directly, so it can go straight to setBackgroundColor without
     * ContextCompat.getColor.
     */
    public static int getNewsDetailsPageWebWievBackColor(Context context){
        if (getThemeName(context).equalsIgnoreCase(DARK_THEME)){
            return Color.BLACK;
        }else {
            return Color.WHITE;
        }
    }

    /**
     * Styles one list row's containers and text views in a single pass; every argument must be
     * non-null, since each one is dereferenced in both branches.
     */
    public static void setValuesForMainListadapter_1(Context context, RelativeLayout relativeLayout1,
                                                     View view1, RelativeLayout relativeLayout2,
                                                     View view2, RelativeLayout relativeLayout3,
                                                     TextView firstTextView,
                                                     TextView secondTextView,
                                                     TextView showMoreTextView,
                                                     TextView othersTextView,
                                                     TextView symbolNameTextView,
                                                     TextView dateTextView,
                                                     TextView timeTextView) {
        if (getThemeName(context).equalsIgnoreCase(DARK_THEME)){
            relativeLayout1.setBackgroundColor(ContextCompat.getColor(context, R.color.trending_card_bcgd));
            view1.setBackgroundColor(ContextCompat.getColor(context, R.color.trending_card_bcgd));
            relativeLayout2.setBackgroundColor(ContextCompat.getColor(context, R.color.trending_card_bcgd));
            view2.setBackgroundColor(ContextCompat.getColor(context, R.color.trending_card_bcgd));
            relativeLayout3.setBackgroundColor(ContextCompat.getColor(context, R.color.trending_card_bcgd));
            firstTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            secondTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            showMoreTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            // The end-side show-more icon has to be set before setTextViewDrawableColor, because
            // tinting acts only on the compound drawables present at that moment.
            showMoreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.card_show_more, 0);
            setTextViewDrawableColor(showMoreTextView, Color.WHITE);
            othersTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            othersTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.trending_card_bcgd));
            symbolNameTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            symbolNameTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.trending_card_bcgd));

            // date
            dateTextView.setTextColor(ContextCompat.getColor(context, R.color.news_details_in_list));
            dateTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.trending_card_bcgd));
            // time
            timeTextView.setTextColor(ContextCompat.getColor(context, R.color.news_details_in_list));
            timeTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.trending_card_bcgd));

        }else {//DAY_THEME
            // Here view1 gets a gray tone against the white first container, while the dark branch
            // gives every background the single card color.
            view1.setBackgroundColor(ContextCompat.getColor(context, R.color.tt_hint_gray));
            relativeLayout1.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
            view2.setBackgroundColor(ContextCompat.getColor(context, R.color.baha_rank_article_color));
            relativeLayout2.setBackgroundColor(ContextCompat.getColor(context, R.color.baha_rank_article_color));
            relativeLayout3.setBackgroundColor(ContextCompat.getColor(context, R.color.baha_rank_article_color));
            firstTextView.setTextColor(ContextCompat.getColor(context, R.color.day_theme_other_text_color));
            secondTextView.setTextColor(ContextCompat.getColor(context, R.color.day_theme_other_text_color));
            showMoreTextView.setTextColor(ContextCompat.getColor(context, R.color.day_theme_other_text_color));
            // No icon is set in this branch, so the gray tint applies to whatever compound
            // drawables the view already carries from its layout or an earlier dark-theme call.
            setTextViewDrawableColor(showMoreTextView, Color.GRAY);
            othersTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.baha_rank_article_color));
            othersTextView.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            symbolNameTextView.setTextColor(ContextCompat.getColor(context, R.color.day_theme_other_text_color));
            symbolNameTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.baha_rank_article_color));

            // date
            dateTextView.setTextColor(ContextCompat.getColor(context, R.color.day_theme_other_text_color));
            dateTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.baha_rank_article_color));
            // time
            timeTextView.setTextColor(ContextCompat.getColor(context, R.color.day_theme_other_text_color));
            timeTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.baha_rank_article_color));

        }
    }

    /**
     * getCompoundDrawables returns four slots (left, top, right, bottom) with null for empty ones;
     * SRC_IN keeps each drawable's shape from its alpha and replaces its colors with the given
     * color.
     */
    private static void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color,
                        PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Returns the same white and gray that setValuesForMainListadapter_1 uses to tint the
     * show-more icon; keep the two in step when changing either.
     */
    public static int getColorForMainListAapter_1(Context context) {
        // Objects.equals does not throw on a null name and compares case-sensitively, like equals.
        if (Objects.equals(getThemeName(context), DARK_THEME)){
            return Color.WHITE;
        }else {//DAY_THEME
            return Color.GRAY;
        }
    }

    public static int getNavigationDrawerLayout(Context context) {
        if (Objects.equals(getThemeName(context), DARK_THEME)){
            return R.layout.tt_navigation_drawer;
        }else {//DAY_THEME
            return R.layout.tt_navigation_drawer_light;
        }
    }

    public static int getSettingsLayout(Context context) {
        if (Objects.equals(getThemeName(context), DARK_THEME)){
            return R.layout.tt_settings;
        }else {//DAY_THEME
            return R.layout.tt_settings_light;
        }
    }

    /**
     * Returns a ready color value: white on dark, black on light.
     */
    public static int getColorForTickerSwitch(Context context) {
        if (Objects.equals(getThemeName(context), DARK_THEME)){
            return Color.WHITE;
        }else {//DAY_THEME
            return Color.BLACK;
        }
    }
}
