/*
 * Holds app-wide settings as static state. Some settings live only in static fields for the life
 * of the process, while others are stored through TTPreferenceManager and read back on each call.
 * The app locale is resolved lazily from stored preferences or the device configuration and
 * limited to a fixed set of languages. Setting the locale also updates the JVM default, rebuilds
 * the Formaters caches and updates the Resources configuration. The HTTP user agent and the screen
 * width are computed on first request and cached, and an in-memory table records which news items
 * were opened.
 */
package com.sollaro.android.rnews.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.SollaRoStartActivity;
import com.sollaro.android.rnews.customcomponents.TTFragment;
import com.sollaro.android.rnews.datamining.ADS;
import com.sollaro.android.rnews.datamining.Action;
import com.sollaro.android.rnews.settings.SettingsFragment;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Fuehrt Einstellungen mit, die im gesamten Programm anwendbar sind.
 * <p/>
 * Dient zur Verkapselung von globalen Programmeigenschaften.
 * Insbesondere benutzt werden sollte die Klasse fuer Einstellungen, die
 * durch Benutzeraktionen veraendert werden und die im unveraenderten Zustand
 * eines Programmabschnitts mitgefuehrt werden sollen.
 * <p/>
 **/
public class GlobalSettings {


    public static final String SHOW_NOTIFICATIONS = "NEWS_SHOW_NOTIFICATIONS";
    public static final String SHOW_NEWS_TICKER = "NEWS_TICKER";
    public static int RELOAD_PAGE = 1;
    public static String RELOAD_PAGE_KEY = "RELOAD_PAGE_KEY";
    /**
     * The empty string marks the agent as not yet built; getHttpUserAgent fills it once.
     */
    public static String HTTP_USER_AGENT = "";

    /**
     * Hilfsattribut zur Signalisierung, ob die Nutzungsbedingungen bereits akzeptiert wurden
     */
    public static boolean termsOfUseShownFlag = false;

    /**
     * Aktuelle Einstellung fuer die Systemsprache.
     */
    private static Locale currentLocale;
    /**
     * -1 means not yet measured; getDeviceScreenWidth measures on its first call.
     */
    private static int deviceScreenWidth = -1;
    /**
     * Enumeration aller in der Anwendung auswählbaren Schriftgrößen.
     *
     */
    public enum AppTextSize {
        /**
         * klein.
         */
        SMALL,

        /**
         * normal.
         */
        NORMAL,

        /**
         * The ordinals are what gets stored under "textSize", so reordering or inserting constants
         * changes how saved values are read back.
         */
        BIG
    }

    /**
     * Aktuelle Einstellung, ob die Benutzernachrichten angezeigt werden sollen
     */
    public static boolean showNotifications = true;


    /**
     * Aktuelle Einstellung, ob der TickerBar angezeigt werden soll
     */
    public static boolean showTicker = true;

    /**
     * Aktuelle Anwendungsversion.
     */
    public static String versionName = "";
    /**
     * Filled by getHttpUserAgent together with versionName. It stays empty if the package lookup
     * fails.
     */
    public static String versionCode = "";

    /**
     * Used as a set: the keys are news ids and the values are always empty strings. It lives only
     * in memory, so it empties when the process ends.
     */
    private static Hashtable<String, String> readNewsHashtable = new Hashtable<String, String>();
    public static Hashtable<String, String> readTrendingNewsHashtable = new Hashtable  <String, String> ();

    /**
     * Token, der verwendet wird, wenn keine Registrierung stattgefunden hat
     */
    public static String anonymousUserToken = "";


    /**
     * Setzt die aktuelle Einstellung für die Shriftgröße.
     *
     * @param context
     *            Context für Preference Speicherung.
     * @param level
     *            Aktuelle Einstellung für die Shriftgröße
     *
     *
     */
    public static void setCurrentAppTextSize(Context context, AppTextSize level) {
        TTPreferenceManager prefsmgr = TTPreferenceManager.getPreferences(context);
        // Stores the ordinal, for example BIG as 2.
        prefsmgr.putInt("textSize", level.ordinal());
        prefsmgr.commit();
    }

    /**
     * Liefert die aktuell eingestellte Schriftgröße.
     *
     * @param context
     *            Context für Preference Speicherung.
     *
     * @return Aktuelle Einstellung für die Shriftgroesse.
     */
    public static AppTextSize getCurrentAppTextSize(Context context) {
        // With nothing stored, the default is NORMAL. A stored ordinal outside 0..2 throws
        // ArrayIndexOutOfBoundsException.
        return AppTextSize.values()[TTPreferenceManager.getPreferences(context).getInt(
                "textSize", AppTextSize.NORMAL.ordinal())];
    }


    /**
     * Liefert die aktuell eingestellte Schriftgröße in einer ListView.
     *
     * @param context
     *            Context für Preference Speicherung.
     *
     * @return Aktuelle Einstellung für die Shriftgroesse in Listen.
     */
    public static float getCurrentListViewAppTextSize(Context context) {

        AppTextSize level = AppTextSize.values()[TTPreferenceManager.getPreferences(context).getInt("textSize", AppTextSize.NORMAL.ordinal())];

        // NORMAL and BIG map to their own dimensions, and every other level maps to the small one.
        // getDimension returns pixels already scaled for the display.
        return level.equals(AppTextSize.NORMAL)?   context.getResources().getDimension(R.dimen.font_size_listview_normal ) : level.equals(AppTextSize.BIG)? context.getResources().getDimension(R.dimen.font_size_listview_big ): context.getResources().getDimension(R.dimen.font_size_listview_small );
    }


    /**
     * Setzt die aktuelle Einstellung fuer die Systemsprache.
     *
     * @param locale
     *            aktuelle Einstellung fuer die Systemsprache
     * @param onStart
     *            true = wird onStart() der Applikation gesetzt
     *
     *
     */
    public static void setCurrentLocaleSettings(Context context, Locale locale, boolean onStart) {
        // Assigned before resetFormaters runs, because that method reads the locale back through
        // getCurrentLocaleSettings. If the field were still null, the two methods would call each
        // other without end.
        currentLocale = locale;
        // The JVM default is updated so that formatters built without an explicit locale, such as
        // the SimpleDateFormat instances in Formaters, use the new language.
        Locale.setDefault(currentLocale);
        // onStart true is the path taken from getCurrentLocaleSettings, where the locale was just
        // read or derived, so nothing is written back to preferences.
        if(!onStart){
            TTPreferenceManager prefmgr = TTPreferenceManager.getPreferences(context);
            // Den Systempreferences die neue Sprachauswahl mitteilen
            prefmgr.putString("storedLocale", locale.getLanguage());
            prefmgr.putString("storedLocaleCountry", locale.getCountry());
            prefmgr.commit();
        }
        Formaters.resetFormaters(context);
        // A copy of the configuration is changed and applied, which affects resource lookups
        // through this context's Resources.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Liefert die aktuelle Einstellung fuer die Systemsprache.
     *
     * @return aktuelle Einstellung fuer die Systemsprache.
     */
    public static Locale getCurrentLocaleSettings(Context context) {
        // Only the first call in a process resolves the locale. After that the cached value is
        // returned, even if the preferences change elsewhere.
        if (currentLocale == null) {
            String locale = TTPreferenceManager.getPreferences(context).getString("storedLocale", context.getResources().getConfiguration().locale.getLanguage());
            // The stored language and country win, and the device configuration supplies any that
            // are missing. For example, a stored "fr" with country "CA" gives fr_CA, while "it"
            // falls back to Locale.ENGLISH with no country, and that fallback is not persisted.
            String country = TTPreferenceManager.getPreferences(context).getString("storedLocaleCountry", context.getResources().getConfiguration().locale.getCountry());

            // Nicht unterstuetzte Sprachen fallen auf Englisch zurueck.
            if (locale.equals("en") || locale.equals("de") || locale.equals("hu") || locale.equals("es") || locale.equals("sr") || locale.equals("pl") || locale.equals("ru") || locale.equalsIgnoreCase("zh") || locale.equals("ja") || locale.equals("pt") || locale.equals("nl") || locale.equals("fr"))
                setCurrentLocaleSettings(context, new Locale(locale, country), true);

            else
                setCurrentLocaleSettings(context, Locale.ENGLISH, true);

        }
        return currentLocale;
    }

    public static String getCurrentLanguageSettingsString(Context context){
        String language = getCurrentLocaleSettings(context).getLanguage();
        // A locale set through setCurrentLocaleSettings with onStart false skips the list check in
        // getCurrentLocaleSettings. This method therefore applies the same language list again and
        // maps any other language to "en".
        if (language.equals("en") || language.equals("de") || language.equals("hu") || language.equals("es") || language.equals("sr") || language.equals("pl") || language.equals("ru") || language.equalsIgnoreCase("zh") || language.equals("ja") || language.equals("pt") || language.equals("nl") || language.equals("fr"))
            language = language;
        else
            language = "en";

        return language;
    }

    public static String getCurrentLanguageCode(Context context){
        // 1 = Deutsch, 2 = alle anderen Sprachen
        if(getCurrentLanguageSettingsString(context).equals("de"))
            return  "1";
        else
            return "2";
    }


    public static void setShowNotification(Context context, boolean show) {
        showNotifications = show;
        TTPreferenceManager prefsmgr = TTPreferenceManager.getPreferences(context);
        prefsmgr.putBoolean(SHOW_NOTIFICATIONS, showNotifications);
        prefsmgr.commit();
        // Sends a settings-changed event carrying the new value as the text "true" or "false". The
        // preferences are committed before the event is sent.
        ADS.send(context, Action.buildSettingsChangedAction("SettingsFragment 21.1", SettingsFragment.NEWS_NOTIFICATION, showNotifications + ""));
    }


    public static void createHttpUserAgent(Context context) {
        HTTP_USER_AGENT = getHttpUserAgent(context);
    }


    /**
     * Builds the agent only once: after the first call HTTP_USER_AGENT is non-empty and is
     * returned directly.
     */
    public static String getHttpUserAgent(Context context) {
        if (HTTP_USER_AGENT.equals("")) {
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                // If the lookup fails, versionName becomes "0.0" and versionCode keeps its
                // previous value, which is empty on a first run. This gives a version part such as
                // "0.0.".
                TTLog.e("Exception", "GlobalSettings getHttpUserAgent  " + e.toString());
                versionName = "0.0";
            }
            // Sections are joined with '/' and device fields with '-'.
            // SollaRoStartActivity.mBuildType must be non-null on the first call, because toString
            // is called on it.
            HTTP_USER_AGENT = "BreakingTheNews/" + versionName + "." + versionCode + "/Android/" + Build.MANUFACTURER +"-"+Build.DEVICE +"-"+  Build.PRODUCT + "-" + Build.MODEL  + "/" + Build.VERSION.RELEASE + "/" + SollaRoStartActivity.mBuildType.toString();

        }
        return HTTP_USER_AGENT;
    }

    public static int getDeviceScreenWidth(Context context) {
        // Measured once per process from the default display. Later rotations or window changes do
        // not update the cached value.
        if (deviceScreenWidth <= 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            deviceScreenWidth = width;
        }
        return deviceScreenWidth;
    }

    /**
     * Returns a ConnectivityManager TYPE_ constant such as TYPE_WIFI. It returns -1 when there is
     * no active network or the background data setting is off.
     */
    public static int getConnectionType(Context context) {

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

        // test for connection
        if (activeNetworkInfo != null &&
                cm.getBackgroundDataSetting()) {
            return activeNetworkInfo.getType();

        } else {
            return -1;
        }
    }

    public static void putToReadNewsHashtable(String newsId, String newsTitle, TTFragment fragment) {
        // Analytics logging happens only when a fragment is given. The id is marked as read either
        // way, and a repeated id just overwrites its entry.
        if(fragment != null)
            fragment.logFirebaseAnalytics("News", newsId,  "read");
        readNewsHashtable.put(newsId, "");
    }

    public  static boolean isNewsHashtableContains(String newsId) {
        return  readNewsHashtable.containsKey(newsId);
    }

    public static String getTokenToSet(Context context) {
        String anonymousToken = TTPreferenceManager.getPreferences(context).getString("anonymous_user_token", "");
        // Logs only whether a token exists, never its value. The method returns "" when no token
        // is stored.
        TTLog.i("UsedToken", "anonymous " + ("".equals(anonymousToken) ? "<none>" : "<set>"));
        return anonymousToken;
    }

    public static void setShowTicker(Context context, boolean show) {
        // Updates both the static field and the stored preference; getShowTicker reads only the
        // preference.
        showTicker = show;
        TTPreferenceManager.getPreferences(context).putBoolean(SHOW_NEWS_TICKER, showTicker);
        TTPreferenceManager.getPreferences(context).commit();

    }

    public static void setOnReloadPageFlag(Context context,int int1) {
        TTPreferenceManager.getPreferences(context).putInt(RELOAD_PAGE_KEY, int1);
        TTPreferenceManager.getPreferences(context).commit();
    }

    public static int getOnReloadPageFlag(Context context) {
       // Returns 0 when setOnReloadPageFlag has never stored a value.
       return  TTPreferenceManager.getPreferences(context).getInt(RELOAD_PAGE_KEY, 0);
    }

    public static boolean getShowTicker(Context context) {
        // Defaults to false when nothing is stored, while the showTicker field starts as true.
        return TTPreferenceManager.getPreferences(context).getBoolean(SHOW_NEWS_TICKER, false);
    }
}
