/*
 * Runs the splash screen that starts the app. It inflates the splash layout, initialises the
 * Sentry wrapper, records the start, clears the HTTP cache once and launches
 * SplashScreenAsyncTask. That task calls back into startNewsActivity when anonymous login returns
 * 1, and into loginFails otherwise. startNewsActivity forwards any "news_id" extra from the
 * current intent to NewsActivity and then finishes this activity.
 */
package com.sollaro.android.rnews;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import com.sollaro.android.rnews.datafetching.HttpsDataServer;
import com.sollaro.android.rnews.newss.NewsActivity;
import com.sollaro.android.rnews.util.SentryWrapper;
import com.sollaro.android.rnews.util.StartCounter;
import com.sollaro.android.rnews.util.TTLog;

public class SollaRoStartActivity extends TTActivity  {
    /**
     * Build flavour that TTActivity.showErrorMsg reads statically to decide whether error alerts
     * are shown; it starts as GOOGLE.
     */
    public static BuildType mBuildType = BuildType.GOOGLE;


    private boolean mBound = false;
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The splash view is inflated before super.onCreate, which installs the drawer layout; the
        // setContentView call below then replaces that layout with the splash view.
        View layout = getLayoutInflater().inflate(R.layout.tt_splash_screen, null);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        super.onCreate(savedInstanceState);
        setContentView(layout);
        SentryWrapper.getInstance(getApplicationContext());
        StartCounter.startActivityStarted(this);
        // Runs alongside other tasks; when it finishes it calls startNewsActivity or loginFails on
        // this instance.
        new SplashScreenAsyncTask(SollaRoStartActivity.this).executeParallel();
        HttpsDataServer.clearCacheOnce(this);
        runAppCenterFunctionality();
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            TTLog.e("Exception", this.getClass().getName() + " onStart " + e.toString());
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes startNewsActivity read "news_id" from the newest start
        // request rather than the first one.
        setIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mBound guards the call so unbindService is only reached for a connection marked as
        // bound, and it is reset afterwards.
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // workaround for bug 19917: never save an empty bundle
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    public void loginFails() {
        Toast.makeText(this, R.string.login_error, Toast.LENGTH_LONG).show();
    }

    void startNewsActivity() {
        Intent myIntent = new Intent(SollaRoStartActivity.this, NewsActivity.class);
        // CLEAR_TOP reuses an existing NewsActivity in the task and closes the activities above
        // it; NO_ANIMATION suppresses the transition.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // An article asked for in the start intent is opened by NewsActivity.
        myIntent.putExtra("news_id", getIntent().getStringExtra("news_id"));
        startActivity(myIntent);
        // Finishing removes the splash from the back stack, so Back from the news screen does not
        // return here.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setMenuItemViewSelected(Integer menuItemID) {
    }

    @Override
    protected void setLoginIcon() {
    }

    public static enum BuildType {DEV, GOOGLE,}
}
