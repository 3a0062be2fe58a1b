package com.og5353.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.og5353.backend.Backend;
import com.og5353.user.utils.Common;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the screens under Robolectric against the stub backend, started here once on a free port
 * with stubs/data.json, unless -Dog5353.backend names one that runs already.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null && System.getProperty("og5353.backend") == null) {
            backend = new Backend("stubs/data.json");
            int port = backend.start(0).getAddress().getPort();
            System.setProperty("og5353.backend", "http://localhost:" + port + "/");
        }
    }

    /** Idles the main looper, where the app gets the backend's replies, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void noNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The next screen that the app started, past the permission requests, or null. */
    static Intent next() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    static Intent awaitNext() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = next()) != null);
        return next[0];
    }

    /** A user of stubs/data.json, logged in as the login screen leaves them. */
    static void loginAs(String id, String appToken, String shareKey) {
        prefs().edit().putString("id", id).putString("AppToken", appToken).putString("share_key", shareKey).commit();
        Common.AppToken = appToken;
    }
}
