/*
 * Does the splash screen's background work. It runs Once.doItOnce and compares the device language
 * with the app setting, then starts two news fetches without waiting for them. It then performs
 * anonymous login and returns that result. onPostExecute runs on the UI thread and sends a result
 * of 1 to SollaRoStartActivity.startNewsActivity; anything else goes to loginFails, including -2
 * after an exception.
 */
package com.sollaro.android.rnews;

import com.sollaro.android.rnews.authentication.AnonymousLogin;
import com.sollaro.android.rnews.customcomponents.TTAsyncTask;
import com.sollaro.android.rnews.newss.NewsListPage;
import com.sollaro.android.rnews.newss.asynctasks.NewsDataFetcherAsyncTask;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.Once;
import com.sollaro.android.rnews.util.TTLog;

import java.util.Locale;

public class SplashScreenAsyncTask extends TTAsyncTask<Void, Void, Integer> {

    private static final int SLEEP_TIME = 500;
    private final SollaRoStartActivity mSollaRoStartActivity;
    /**
     * Stores the value returned by anonymous login; it stays -1 until doInBackground reaches the
     * login.
     */
    private int loginResult = -1;


    public SplashScreenAsyncTask(SollaRoStartActivity mSollaRoStartActivity) {
        this.mSollaRoStartActivity = mSollaRoStartActivity;
    }

    @Override
    protected Integer doInBackground(Void... arg0) {

        try {
            Once.doItOnce(mSollaRoStartActivity.getApplicationContext());

            // re-checks a few times whether the device language matches the app language setting
            int counter = 0;
            while (!Locale.getDefault().getLanguage().equals(GlobalSettings.getCurrentLanguageSettingsString(mSollaRoStartActivity.getApplicationContext()))) {
                if (counter++ >= 3) break;
            }

            getInitialNews();
        } catch (Exception e) {
            TTLog.e("Exception", getClass().getName() + "  doInBackground " + e.toString());
            // An exception in any step above skips the login, and -2 then makes onPostExecute
            // report a failed login.
            return -2;
        }
        return loginResult = new AnonymousLogin().anonymousLogin(mSollaRoStartActivity);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (integer == 1) { //Anonymous login was successful
            mSollaRoStartActivity.startNewsActivity();
        } else {
            mSollaRoStartActivity.loginFails();
        }
    }

    private void getInitialNews() {
        // The two fetches, general and technology, are only started here; doInBackground goes on
        // to the login while they run.
        new NewsDataFetcherAsyncTask(mSollaRoStartActivity, null, "", "","no-cache").executeParallel();
        new NewsDataFetcherAsyncTask(mSollaRoStartActivity, null, "", NewsListPage.CATEGORY_TECHNOLOGY,"no-cache").executeParallel();
    }
}
