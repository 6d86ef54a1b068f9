/*
 * Starts the local news server once per sandbox, resets static app state between tests and waits
 * for background work while the main looper runs. server() stops any server another sandbox left
 * running before starting its own, freshApp() clears singletons a previous test's application
 * filled, and waitFor() polls a condition between looper drains.
 */
package com.sollaro.android.rnews;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.microsoft.appcenter.AppCenter;
import com.sollaro.android.rnews.datamining.ADS;
import com.sollaro.android.rnews.util.TTPreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

/**
 * The stand-in server, started once for all tests, and the waiting that the app's background tasks
 * need: the main looper runs while the tasks' threads fetch from the server.
 */
public class AppRun {

    private static NewsServer server;
    private static Runnable stop;

    /**
     * The server of this Robolectric sandbox. A test class with its own instrumented packages runs
     * in a sandbox of its own, with its own copy of this class; the sandbox that last started a
     * server leaves a way to stop it where every sandbox sees it, so that the port is free again.
     */
    public static synchronized NewsServer server() throws Exception {
        // The stop action is kept in the JVM's system properties, the one place every sandbox
        // sees; if it is not this class's own, a server from another sandbox holds the ports and
        // is stopped first.
        Object running = System.getProperties().get("newsserver.stop");
        if (server == null || running != stop) {
            if (running != null)
                ((Runnable) running).run();
            server = new NewsServer(NewsServer.PORT, NewsServer.HTTPS_PORT, "stubs/server/localhost.p12", false);
            stop = server::stop;
            System.getProperties().put("newsserver.stop", stop);
            // App Center's service is outside; its client keeps its logs here instead of sending them.
            AppCenter.setNetworkRequestsAllowed(false);
        }
        // Both switches are reset on every call, so a test that makes the server refuse logins or
        // hold back latest news does not change the next test.
        server.setRefuseLogin(false);
        server.setNoLatestNews(false);
        return server;
    }

    /**
     * Forgets the preferences singleton and the usage-data buffer of an earlier test's application,
     * which the app keeps in static fields, and gives the device an Android id, as a real device has.
     */
    public static void freshApp() throws Exception {
        // Clearing sInstance makes the next preferences call build a new object from the current
        // application.
        Field instance = TTPreferenceManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        for (String name : new String[] {"counter", "previousAction"}) {
            Field adsState = ADS.class.getDeclaredField(name);
            adsState.setAccessible(true);
            // counter goes back to 0 and previousAction to null, the state of a freshly loaded
            // class.
            adsState.set(null, name.equals("counter") ? 0 : null);
        }
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        // The id must be in place before readDeviceUID runs, which reads it from the settings.
        TTPreferenceManager.readDeviceUID(context);
    }

    /**
     * Drains the main looper, then tests the condition, every 20 ms for up to 15 seconds; draining
     * first lets results posted by background threads land before each check, and a timeout fails
     * the test with an AssertionError.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
