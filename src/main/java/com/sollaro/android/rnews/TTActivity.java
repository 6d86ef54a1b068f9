/*
 * Base activity for the app's screens. Each subclass gets the navigation drawer layout, an entry
 * in the static ttActivities list and shared lifecycle bookkeeping. onStart and onStop add and
 * remove the class name in activitiesVector. When the last name is removed, killTheApp stores the
 * time in the "BackgroundTime" preference. onResume compares that time with the current time and
 * restarts the launch activity after more than ten minutes away. The class also routes drawer
 * clicks through decideOnId, swaps fragments in the content frame, handles the double-press Back
 * exit from NewsActivity, and reports foreground/background changes from onWindowFocusChanged.
 */
package com.sollaro.android.rnews;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.sollaro.android.rnews.customcomponents.InstallCryptoMarketsDialogFragment;
import com.sollaro.android.rnews.customcomponents.InstallCurrencyConverterDialogFragment;
import com.sollaro.android.rnews.customcomponents.InstallStockMarketsDialogFragment;
import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.customcomponents.TTFragment;
import com.sollaro.android.rnews.datafetching.HttpResponse;
import com.sollaro.android.rnews.datamining.ADS;
import com.sollaro.android.rnews.datamining.Action;
import com.sollaro.android.rnews.information.InformationActivity;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.NewsActivity;
import com.sollaro.android.rnews.settings.SettingsActivity;
import com.sollaro.android.rnews.util.Once;
import com.sollaro.android.rnews.util.TTAlert;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.TTPreferenceManager;
import com.sollaro.android.rnews.util.ThemeUtil;
import com.sollaro.android.rnews.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class TTActivity extends FragmentActivity {

    /**
     * Values for oldStatus; onWindowFocusChanged uses them to send one action per change between
     * foreground and background.
     */
    private static final int STATUS_UNKNOWN = 0;
    private static final int STATUS_FOREGROUND = 1;
    private static final int STATUS_BACKGROUND = -1;


    /**
     * Codes for decideOnId, which also stores the chosen code in the SELECTED_ITEM extra. Codes
     * that are not in its switch, such as MARKET_ACTIVITY or SUBSCRIPTIONS_ACTIVITY, start
     * nothing.
     */
    public static final int MARKET_ACTIVITY = 0;
    public static final int SUBSCRIPTIONS_ACTIVITY = 15;
    public static final int SETTINGS_ACTIVITY = 10;
    public static final int INFORMATION_ACTIVITY = 11;
    public static final int NEWS_ACTIVITY = 3;
    public static final int START_STOCK_MARKETS = 12;
    public static final int START_CURRENCY_CONVERTER = 13;
    public static final int START_CRYPTO_MARKETS = 14;
    public static String SELECTED_ITEM = "selectedNavigationMenuItem";

    /**
     * Every live instance: onCreate adds it and onDestroy removes it, and onAppExit walks the list
     * to finish every activity except the caller.
     */
    public static Vector<TTActivity> ttActivities = new Vector<TTActivity>();

    public static boolean isTablet = false;
    protected boolean doubleBackToExitPressedOnce = false;
    protected boolean isRunning = false;
    protected boolean isPaused = false;
    protected boolean isDestroyed = false;
    protected boolean fromBackground = false;
    public boolean listOrDetails;
    public FrameLayout contentFrame;
    private DrawerLayout mDrawerLayout;
    private View mLeftDrawerView;
    /**
     * Class names of activities that have started and not yet stopped. removeElement drops one
     * occurrence, so a name added twice needs two removals before the vector is empty.
     */
    private static Vector<String> activitiesVector = new Vector<String>();
    /**
     * When true, the next killTheApp call may record the background time. killTheApp sets it back
     * to true after every call, so setting it to false suppresses only one recording.
     */
    public static boolean killTheApp = true;
    public static boolean doOne;
    public static ArrayList<News> tickerArrayList;
    /**
     * Static so that a transition is reported once across all activities, not once per screen.
     */
    public static int oldStatus = STATUS_UNKNOWN;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        // Registered before the layout work so that onAppExit can reach this activity even if a
        // later step throws.
        ttActivities.add(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // The drawer layout has to be set before setNavigationMenu and the tt_content_frame
        // lookup, because both search this view tree.
        setContentView(ThemeUtil.getNavigationDrawerLayout(this));
        setNavigationMenu();
        isDestroyed = false;
        contentFrame = findViewById(R.id.tt_content_frame);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.title_bar_color));
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            fromBackground = false;
            isRunning = true;
            imIn();
        } catch (Exception e) {
            TTLog.e("Exception", this.getClass().getName() + " onStart " + e.toString());
        }
    }

    @Override
    public void onResume() {
        try {
            TTPreferenceManager.initPreferences(this);
            String lastAccess = TTPreferenceManager.getPreferences(TTActivity.this).getString("BackgroundTime");
            // An empty value means no background time was recorded or the recorded time was
            // already consumed, so nothing happens.
            if (!lastAccess.equals("")) {
                // Example: a stored value of 1,000,000 and a current time of 1,700,000 give
                // 700,000 ms, which is above 600,000, so the relaunch branch runs.
                long inactive = new Date().getTime() - new Long(lastAccess);
                if (inactive > 600000l) { // more than ten minutes

                    // The timestamp is cleared before relaunching so that one background period
                    // triggers at most one restart.
                    TTPreferenceManager.getPreferences(this).putString("BackgroundTime", "");
                    TTPreferenceManager.getPreferences(this).commit();
                    Context context = getBaseContext();
                    // CLEAR_TOP together with NEW_TASK brings up the package's launch activity and
                    // closes the activities above it in that task.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // NewsActivity is excluded, so returning to it after a long absence only
                    // clears the timestamp.
                    if (!(this instanceof NewsActivity)) startActivity(intent);
                } else {
                    TTPreferenceManager.getPreferences(this).putString("BackgroundTime", "");
                    TTPreferenceManager.getPreferences(this).commit();
                }
            }
        } catch (Exception e) {
            TTLog.e("Exception", "TTActivity " + " onResume " + " 1 " + e.toString());
        }

        // This is a separate try so that super.onResume still runs when the preference handling
        // above throws.
        try {
            super.onResume();
            overridePendingTransition(0, 0);
            isPaused = false;
            closeDrawer();
        } catch (Exception e) {
            TTLog.e("Exception", "TTActivity " + " onResume " + " 2 " + e.toString());
        }
    }

    @Override
    protected void onPause() {
        isPaused = true;

        // The Once cache is flushed only when the app as a whole leaves the screen, not on every
        // switch between its own activities.
        if (Util.isApplicationBroughtToBackground(this)) {
            Once.flushCache();
        }

        super.onPause();
        overridePendingTransition(0, 0);
        fromBackground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isRunning = false;
        // imOut runs before killTheApp so that this activity is no longer counted when killTheApp
        // checks for an empty vector.
        imOut();
        killTheApp();
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        // Removing the entry here keeps onAppExit from finishing an already destroyed instance.
        ttActivities.remove(this);
        super.onDestroy();
    }

    public void onRestart() {
        super.onRestart();
    }

    private void imIn() {
        String name = this.getClass().getName();
        activitiesVector.addElement(name);
    }

    private void imOut() {
        String name = this.getClass().getName();
        activitiesVector.removeElement(name);
    }

    protected void killTheApp() {
        // remember when the last visible activity went away
        if (activitiesVector.size() == 0 && killTheApp == true) {
            String line = String.valueOf(new Date().getTime());
            TTPreferenceManager.getPreferences(this).putString("BackgroundTime", line);
            TTPreferenceManager.getPreferences(this).commit();
        }
        killTheApp = true;

    }

    @Override
    public void onBackPressed() {
        // The screen is identified by simple class name. In NewsActivity, Back first returns from
        // the details view to the list, and only on the list does it lead to exit.
        if (getClass().getSimpleName().equals("NewsActivity")) {
            if (listOrDetails == NewsActivity.DETAILS) {
                ((NewsActivity) this).showNewsList();
            } else {
                // A second press inside the two-second window exits: other activities are
                // finished, caches are flushed, tasks are shut down and the process ends.
                if (doubleBackToExitPressedOnce) {
                    onAppExit();
                    onDestroy();
                    finish();
                    System.exit(0);

                    TTActivity.killTheApp = true;
                    return;
                }

                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, getString(R.string.click_back_again_to_exit), Toast.LENGTH_SHORT).show();
                // The delayed reset on the main thread clears the flag after 2000 ms, so presses
                // more than two seconds apart each only show the toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        } else {
            // Back from Settings or Information brings an existing NewsActivity forward through
            // REORDER_TO_FRONT instead of finishing; every other screen simply finishes.
            if (getClass().getSimpleName().equals("InformationActivity") || getClass().
                    getSimpleName().equals("SettingsActivity")) {
                Intent myIntent = new Intent(this, NewsActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(myIntent);
            } else
                finish();
        }
    }

    /**
     * Looks up a string resource by the lower-cased name, then by the same name with a "tt_"
     * prefix, and otherwise returns the input unchanged. Example: "Error" tries error, then
     * tt_error, and falls back to "Error"; any exception also returns the input.
     */
    public static String getStringResourceByName(Context context, String aString) {

        try {
            String packageName = context.getPackageName();
            int resId = context.getResources().getIdentifier(aString.toLowerCase(), "string", packageName);
            if (resId == 0) {
                resId = context.getResources().getIdentifier("tt_" + aString.toLowerCase(), "string", packageName);
            }
            if (resId != 0)
                return context.getString(resId);
            else
                return aString;
        } catch (Exception e) {
            TTLog.e("Exception", "TTActivity getStringResourceByName " + e.toString());
            return aString;
        }
    }

    /**
     * Finishes every other registered activity, then flushes the Once cache and shuts down the
     * shared TTAsyncTask executor.
     */
    public void onAppExit() {
        for (TTActivity activity : ttActivities) {
            if (activity != this) {
                activity.finish();
            }
        }
        Once.flushCache();
        TTAsyncTask.shutdown();
    }

    /**
     * Looks up the drawer and wires each drawer option to its decideOnId code. A missing view is
     * caught and logged, which leaves the later listeners unset.
     */
    protected void setNavigationMenu() {
        try {
            this.mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            this.mLeftDrawerView = (View) findViewById(R.id.left_drawer);
            ((TextView) findViewById(R.id.optionSettings)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decideOnId(SETTINGS_ACTIVITY);
                }
            });
            ((TextView) findViewById(R.id.optionInformation)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decideOnId(INFORMATION_ACTIVITY);
                }
            });
            ((TextView) findViewById(R.id.optionStockMarkets)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decideOnId(START_STOCK_MARKETS);
                }
            });
            ((TextView) findViewById(R.id.optionCurrencyConverter)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decideOnId(START_CURRENCY_CONVERTER);
                }
            });
            ((TextView) findViewById(R.id.optionCryptoMarkets)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decideOnId(START_CRYPTO_MARKETS);
                }
            });

        } catch (Exception e) {
            TTLog.e("Exception", "TTActivity " + this.getClass().getSimpleName() + " setNavigationMenu  " + e.toString());
        }
    }

    /**
     * Depends on setNavigationMenu having found drawer_layout and left_drawer in the current
     * layout.
     */
    public void openDrawer() {
            mDrawerLayout.openDrawer(mLeftDrawerView);
    }

    public void decideOnId(int id) {
        try {
            Intent myIntent = null;
            // The three START_ cases launch or offer another app themselves and leave myIntent
            // null, so the code after the switch starts nothing for them.
            switch (id) {
                case NEWS_ACTIVITY:
                    myIntent = new Intent(this, NewsActivity.class);
                    break;
                case SETTINGS_ACTIVITY:
                    myIntent = new Intent(this, SettingsActivity.class);
                    break;
                case INFORMATION_ACTIVITY:
                    myIntent = new Intent(this, InformationActivity.class);
                    break;
                case START_STOCK_MARKETS:
                    startStockMarketsApp();
                    break;
                case START_CURRENCY_CONVERTER:
                    startCurrencyConverterApp();
                    break;
                case START_CRYPTO_MARKETS:
                    startCryptoMarketsApp();
                    break;

                default:
                    myIntent = null;
                    break;
            }
            if (myIntent != null) {
                // REORDER_TO_FRONT reuses an existing instance of the target screen instead of
                // stacking a new one, and overridePendingTransition(0, 0) also suppresses the
                // transition.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                myIntent.putExtra(SELECTED_ITEM, id);
                startActivity(myIntent);
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            TTLog.e("Exception", "TTActivity " + this.getClass().getSimpleName() + " decideOnId  " + e.toString());
        }
    }

    public void startNewsActivity(int id, ArrayList<News> tArrayList) {
        // The list is handed over through a static field rather than the intent, and it stays set
        // until the next call replaces it.
        tickerArrayList = tArrayList;
        Intent myIntent = new Intent(this, NewsActivity.class);

        myIntent.putExtra(SELECTED_ITEM, id);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(myIntent);
    }

    public void startStockMarketsApp() {
        // Each start*App method launches the other app by its package name if Util reports it as
        // installed; otherwise it shows the matching install dialog.
        if (Util.isStockMarketInstalled(this)) {
            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.sollaro.android");
            startActivity(LaunchIntent);
        } else {
            InstallStockMarketsDialogFragment newFragment = InstallStockMarketsDialogFragment.newInstance();
            newFragment.show(getSupportFragmentManager(), "");
        }
    }

    public void startCurrencyConverterApp() {
        if (Util.isCurrencyConverterInstalled(this)) {
            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.sollaro.android.currencyconverter");
            startActivity(LaunchIntent);
        } else {
            InstallCurrencyConverterDialogFragment newFragment = InstallCurrencyConverterDialogFragment.newInstance();
            newFragment.show(getSupportFragmentManager(), "");
        }
    }

    public void startCryptoMarketsApp() {
        if (Util.isCryptoMarketsInstalled(this)) {
            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.sollaro.android.crypto");
            startActivity(LaunchIntent);
        } else {
            InstallCryptoMarketsDialogFragment newFragment = InstallCryptoMarketsDialogFragment.newInstance();
            newFragment.show(getSupportFragmentManager(), "");
        }
    }

    protected void replaceFragment(Fragment newFragment, boolean addToBackStack, String tag) {
        // Nothing is done for a null fragment or after onDestroy, because a transaction on a
        // destroyed activity would fail.
        if (newFragment == null || isDestroyed) {
            Log.d("TTActivity => ", "replaceFragment:  (newFragment == null || isDestroyed || newFragment.isVisible())");
            if (newFragment != null && newFragment.isVisible())
                Log.d("TTActivity => ", "replaceFragment: newFragment.isVisible())");
            return;
        }
        try {
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            // Every currently visible fragment is hidden in the same transaction, so only the new
            // one stays visible in tt_content_frame.
            hideFragments(fragmentTransaction);
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(tag);
            }
            // A fragment that is not yet added is added under the tag. An already added one is
            // shown and resumed, which requires it to be a TTFragment; otherwise the cast throws
            // and the catch below logs it.
            if (!newFragment.isAdded()) {
                fragmentTransaction.add(R.id.tt_content_frame, newFragment, tag);
            } else {
                fragmentTransaction.show(newFragment);
                ((TTFragment) newFragment).resumeFragment();
            }
            // commitAllowingStateLoss allows the commit after the state has been saved, and
            // executePendingTransactions applies it at once, so the fragment is in place when this
            // method returns.
            fragmentTransaction.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            TTLog.e("Exception", this.getClass().getName() + " replaceFragment " + e.toString());
            TTLog.e("Exception", Util.throwableStackTraceToString(e));
            TTLog.e("Exception", "--------------------------------------------------------");
        }
    }

    protected boolean popBackStack() {
        // Popping only while the activity is between onStart and onStop; otherwise, or on an
        // exception, false is returned and the stack is left unchanged.
        if (!isRunning) return false;
        try {
            return getSupportFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            TTLog.e("Exception", "TTActivity  popBackStack  " + e.toString());
            return false;
        }
    }

    /**
     * Returns the first visible fragment in the fragment manager's order, or null when none is
     * visible.
     */
    protected Fragment getVisibleFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    private void hideFragments(FragmentTransaction ft) {
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment.isVisible())
                        ft.hide(fragment);
                }
            }
        } catch (Exception e) {
            TTLog.e("Exception", "TTActivity  hideFragments  " + e.toString());
        }
    }

    protected void refreshOnLogin() {
    }

    protected void setLoginIcon() {
    }

    private void closeDrawer() {
        // Nothing happens when setNavigationMenu did not find drawer_layout; otherwise the left
        // drawer is closed, which onResume uses on every return.
        if (this.mDrawerLayout == null) return;
        try {
            this.mDrawerLayout.closeDrawer(Gravity.LEFT);
        } catch (Exception e) {
            TTLog.e("Exception", "TTActivity  closeDrawer  " + e.toString());
        }
    }

    /**
     * Reports a move to the background when the top activity of the most recent task belongs to
     * another package. On an empty task list or an error it answers false, which counts as
     * foreground.
     */
    private boolean isApplicationBroughtToBackground() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            TTLog.e("Exception", "TTActivity " + this.getClass().getSimpleName() + "  isApplicationBroughtToBackground  " + e.toString());
        }
        return false;
    }

    public void startCurrencyCalculatorFromMarketFragment() {
    }

    public void startSearchFromMarketFragment() {
    }

    /**
     * Maps HttpResponse.ERROR and IO_ERROR to debug alerts, and only when mBuildType is neither
     * GOOGLE nor DEV; other error codes show nothing.
     */
    public static void showErrorMsg(Context context, int error, Object sender) {
        if (context == null) return;
        if (SollaRoStartActivity.mBuildType != SollaRoStartActivity.BuildType.GOOGLE &&
                SollaRoStartActivity.mBuildType != SollaRoStartActivity.BuildType.DEV) {
            if (error == HttpResponse.ERROR) {
                TTAlert.showInDebug(context, context.getString(R.string.unspecified_error));
            } else if (error == HttpResponse.IO_ERROR) {
                TTAlert.showInDebug(context, context.getString(R.string.internet_communication_error));
            }
            if (SollaRoStartActivity.mBuildType == SollaRoStartActivity.BuildType.DEV) {
                TTAlert.showInDebug(context, sender.getClass().getSimpleName());
                TTLog.e("Exception", "Error message from " + sender.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This local shadows the fromBackground field, which onStart and onPause maintain
        // separately.
        boolean fromBackground = isApplicationBroughtToBackground();
        if (fromBackground) {
            // An action is sent only when the state differs from the last one reported. Example:
            // starting at UNKNOWN, the first check sends one action, and repeated focus changes in
            // the same state send nothing.
            if (oldStatus == STATUS_UNKNOWN || oldStatus == STATUS_FOREGROUND) {
                Action action = Action.buildForegroundBackgroundAction("ActionSourceTTActivity 1 " + this.getClass().getSimpleName(), fromBackground);
                ADS.send(this, action);
                oldStatus = STATUS_BACKGROUND;
            }
        } else {
            if (oldStatus == STATUS_UNKNOWN || oldStatus == STATUS_BACKGROUND) {
                Action action = Action.buildForegroundBackgroundAction("ActionSourceTTActivity 2 " + this.getClass().getSimpleName(), fromBackground);
                ADS.send(this, action);
                oldStatus = STATUS_FOREGROUND;
            }
        }
    }

    /**
     * Starts AppCenter with the Analytics and Crashes services for the whole application;
     * SollaRoStartActivity calls it from its onCreate.
     */
    protected void runAppCenterFunctionality() {
        AppCenter.start(getApplication(), "YOUR_APP_CENTER_SECRET",
                Analytics.class, Crashes.class);
    }

    public static NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
