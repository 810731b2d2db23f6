/*
 * A run passes only on the initialized flag; the printed lines are for reading and are not
 * checked.
 */
package org.LorriVel.cpp;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import payserver.PayServer;
import unnamed.HttpUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the game's AppActivity under Robolectric (the Android host here) against the
 * stub pay server, and prints the engine view's place and the pay set-up that PaySdk.init stored.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PayServer server = new PayServer();
        // Set before the activity is built, so the init request made during start-up goes to the
        // stub server.
        System.setProperty(HttpUtils.HOST_PROPERTY, server.getUrl());
        System.out.println("pay server (stub): " + server.getUrl());
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        SharedPreferences preferences = activity.getSharedPreferences("fanwei_pay", 0);
        // The init reply is handled through the main looper, which Robolectric runs only when
        // idled, so the loop sleeps, idles and stops at the flag or after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!preferences.getBoolean("initialized", false) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("content view: " + content.getChildAt(0).getClass().getSimpleName()
                + " holding the engine view " + activity.mGlSurfaceView.getClass().getSimpleName());
        System.out.println("firm name: " + preferences.getString("firmname", null));
        System.out.println("pay methods: " + preferences.getString("payinfos", null));
        // Stopped before the assertion so the server is shut down even when the flag never
        // appeared.
        server.stop();
        assertTrue("PaySdk.init stored no pay set-up", preferences.getBoolean("initialized", false));
    }
}
