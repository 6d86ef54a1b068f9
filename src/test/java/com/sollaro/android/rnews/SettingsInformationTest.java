/*
 * Robolectric tests for the settings and information screens. Before each test, setUp starts the
 * local news server and resets the app. Each test then builds a fresh activity, clicks rows, radio
 * buttons, switches or back controls, and checks both the widget state and what was stored through
 * GlobalSettings, ThemeUtil and TTPreferenceManager. Intents the activities start are read back
 * from Robolectric's started-activity queue, so restarts and navigation can be asserted without
 * running the target screens. Stored preferences outlive a single activity, so later screens in
 * the same test see settings written by earlier ones, and several tests rely on that.
 */
package com.sollaro.android.rnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.sollaro.android.rnews.customcomponents.ShowUrlContentFragment;
import com.sollaro.android.rnews.information.InformationActivity;
import com.sollaro.android.rnews.newss.NewsActivity;
import com.sollaro.android.rnews.settings.SettingsActivity;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.TTPreferenceManager;
import com.sollaro.android.rnews.util.ThemeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsInformationTest {

    @Before
    public void setUp() throws Exception {
        // Both calls run before every test, so text size, theme, switches and background time
        // start from the same defaults. Default-state checks such as Normal text size and dark
        // theme depend on this reset.
        AppRun.server();
        AppRun.freshApp();
    }

    /**
     * setup() drives the activity through create, start and resume, so the layout and click
     * listeners are in place before the test clicks anything.
     */
    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Drains the started-activity queue until it finds an intent whose component class matches
     * target. Intents for other classes are consumed on the way and lost, so a second call sees
     * only what came after. Returns null when the queue runs out without a match, which callers
     * use to assert that nothing was started.
     */
    private static Intent nextStarted(Activity activity, Class<?> target) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null)
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName()))
                return intent;
        return null;
    }

    @Test
    public void textSizeRowsAndButtonsStoreTheSize() {
        SettingsActivity activity = settings();
        assertTrue(((RadioButton) activity.findViewById(R.id.tt_radioButtonNormal)).isChecked());
        // Clicking the whole table row, not just its radio button, must store the size and move
        // the check mark off Normal.
        activity.findViewById(R.id.tt_tableRowBig).performClick();
        assertEquals(GlobalSettings.AppTextSize.BIG, GlobalSettings.getCurrentAppTextSize(activity));
        assertTrue(((RadioButton) activity.findViewById(R.id.tt_radioButtonBig)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.tt_radioButtonNormal)).isChecked());
        activity.findViewById(R.id.tt_radioButtonSmall).performClick();
        assertEquals(GlobalSettings.AppTextSize.SMALL, GlobalSettings.getCurrentAppTextSize(activity));
        // The list-view font size is derived from the stored SMALL size, so it must equal the
        // small dimension resource exactly (delta 0).
        assertEquals(activity.getResources().getDimension(R.dimen.font_size_listview_small), GlobalSettings.getCurrentListViewAppTextSize(activity), 0);
    }

    @Test
    public void notificationAndTickerSwitchesStoreTheirSettings() throws Exception {
        SettingsActivity activity = settings();
        SwitchCompat notifications = activity.findViewById(R.id.newsNotificationsSwitch);
        assertTrue(notifications.isChecked());
        // Turning notifications off must update both the static in-memory flag and the stored
        // preference. Reading with a default of true means a missing key would look enabled, so
        // getting false proves the value was written.
        notifications.performClick();
        assertFalse(GlobalSettings.showNotifications);
        assertFalse(TTPreferenceManager.getPreferences(activity).getBoolean(GlobalSettings.SHOW_NOTIFICATIONS, true));

        SwitchCompat ticker = activity.findViewById(R.id.tickerSwitch);
        assertFalse(ticker.isChecked());
        ticker.performClick();
        assertTrue(TTPreferenceManager.getPreferences(activity).getBoolean(GlobalSettings.SHOW_NEWS_TICKER, false));
        // Switching the ticker also sets the reload flag, so a news screen that is already running
        // rebuilds with the ticker.
        assertEquals(GlobalSettings.RELOAD_PAGE, GlobalSettings.getOnReloadPageFlag(activity));
        // the news screen then shows the ticker
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertEquals(View.VISIBLE, news.findViewById(R.id.news_container).getVisibility());
    }

    @Test
    public void dayThemeRestartsTheAppWithLightScreens() {
        SettingsActivity activity = settings();
        // The header's grandparent view carries the screen background; its colour before the
        // switch is kept to compare with the light layout later.
        int dark = ((ColorDrawable) ((View) activity.findViewById(R.id.tt_headerTextView).getParent().getParent()).getBackground()).getColor();
        activity.findViewById(R.id.radioButtonDayTheme).performClick();
        assertEquals(ThemeUtil.DAY_THEME, ThemeUtil.getThemeName(activity));
        // Choosing the day theme restarts the app at the launcher with CLEAR_TOP and NEW_TASK,
        // which clears the existing stack so every screen is recreated in the new theme.
        Intent restart = nextStarted(activity, SollaRoStartActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());

        // A newly built settings activity reads the saved theme, inflates the light layout and
        // checks the day radio button.
        SettingsActivity light = settings();
        assertTrue(((RadioButton) light.findViewById(R.id.radioButtonDayTheme)).isChecked());
        int lightBackground = ((ColorDrawable) ((View) light.findViewById(R.id.tt_headerTextView).getParent().getParent()).getBackground()).getColor();
        assertEquals(0xFF000000, dark);
        assertEquals(0xFFFFFFFF, lightBackground);
        // The information screen and its side drawer must also pick up the stored day theme.
        InformationActivity information = Robolectric.buildActivity(InformationActivity.class).setup().get();
        assertEquals(0xFFFFFFFF, ((ColorDrawable) ((View) information.findViewById(R.id.tt_information_version).getParent()).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) information.findViewById(R.id.left_drawer).getBackground()).getColor());
    }

    @Test
    public void backReturnsToTheNewsScreen() {
        // Repeats one check for three back routes: tapping the header text, tapping the left
        // arrow, and the system back key.
        for (int way = 0; way < 3; way++) {
            SettingsActivity activity = settings();
            if (way == 0)
                activity.findViewById(R.id.tt_headerTextView).performClick();
            else if (way == 1)
                activity.findViewById(R.id.arrow_left).performClick();
            else
                activity.onBackPressed();
            Intent news = nextStarted(activity, NewsActivity.class);
            // REORDER_TO_FRONT brings an existing news screen forward instead of stacking a new
            // one on top.
            assertTrue((news.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        }
    }

    @Test
    public void informationShowsVersionDataProtectionAndTerms() throws Exception {
        InformationActivity activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
        assertEquals("Version 1.0", ((android.widget.TextView) activity.findViewById(R.id.tt_information_version)).getText().toString());

        activity.findViewById(R.id.tt_information_data_protection).performClick();
        // The data-protection entry opens a dialog whose WebView loads the policy page with the
        // dark theme and a language parameter.
        Dialog protection = ShadowDialog.getLatestDialog();
        assertTrue(protection.isShowing());
        WebView policy = protection.findViewById(R.id.adview);
        assertEquals("http://127.0.0.1:8771/pages/data_protection?theme=dark&lang=2", policy.getUrl());
        protection.dismiss();

        activity.findViewById(R.id.tt_information_terms).performClick();
        // The terms fragment is added asynchronously, so the test polls until it is registered
        // under its tag and again until its view exists.
        AppRun.waitFor(() -> ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("TermsOfUse") != null);
        ShowUrlContentFragment terms = (ShowUrlContentFragment) activity.getSupportFragmentManager().findFragmentByTag("TermsOfUse");
        AppRun.waitFor(() -> terms.getView() != null);
        WebView page = terms.getView().findViewById(R.id.tt_webViewContent);
        assertEquals("http://127.0.0.1:8771/pages/terms?theme=dark", page.getUrl());
        // a link loads inside the same WebView
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:8771/pages/data_protection?theme=dark&lang=2"));
        assertEquals("http://127.0.0.1:8771/pages/data_protection?theme=dark&lang=2", page.getUrl());
    }

    /**
     * Stores a BackgroundTime that many minutes before now, as a millisecond string, imitating the
     * app having been in the background. For example, 11 gives the current time minus 660000 ms.
     */
    private static void backgroundFor(long minutes) {
        TTPreferenceManager preferences = TTPreferenceManager.getPreferences(RuntimeEnvironment.getApplication());
        preferences.putString("BackgroundTime", String.valueOf(System.currentTimeMillis() - minutes * 60_000L));
        preferences.commit();
    }

    @Test
    public void afterTenMinutesInTheBackgroundScreensRestartAtTheLauncher() {
        // 11 minutes is past the limit, so the settings screen starts the launcher; with 9 minutes
        // it starts nothing. In both cases the stored time is cleared once it has been read.
        backgroundFor(11);
        SettingsActivity late = settings();
        assertTrue(nextStarted(late, SollaRoStartActivity.class) != null);
        assertEquals("", TTPreferenceManager.getPreferences(late).getString("BackgroundTime"));

        backgroundFor(9);
        SettingsActivity soon = settings();
        assertNull(nextStarted(soon, SollaRoStartActivity.class));
        assertEquals("", TTPreferenceManager.getPreferences(soon).getString("BackgroundTime"));

        // Even with an 11-minute-old time, the news screen does not restart at the launcher.
        backgroundFor(11);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertNull(nextStarted(news, SollaRoStartActivity.class));
    }

    @Test
    public void textSizeAndThemeSettingsRoundTrip() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Every enum value must survive a write followed by a read through the preferences.
        for (GlobalSettings.AppTextSize size : GlobalSettings.AppTextSize.values()) {
            GlobalSettings.setCurrentAppTextSize(context, size);
            assertEquals(size, GlobalSettings.getCurrentAppTextSize(context));
        }
        // Dark is the theme left by freshApp.
        assertEquals(ThemeUtil.DARK_THEME, ThemeUtil.getThemeName(context));
        ThemeUtil.saveTheme(ThemeUtil.DAY_THEME, context);
        assertEquals(ThemeUtil.DAY_THEME, ThemeUtil.getThemeName(context));
        // The day theme selects the light settings layout resource.
        assertEquals(R.layout.tt_settings_light, ThemeUtil.getSettingsLayout(context));
        // Saving null makes the theme read back as dark.
        ThemeUtil.saveTheme(null, context);
        assertEquals(ThemeUtil.DARK_THEME, ThemeUtil.getThemeName(context));
    }
}
