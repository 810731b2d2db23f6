/*
 * Before each test, points HttpUtils at one stub pay server, gives ResUtils the Robolectric
 * application and swaps the SDK's result callback for one that appends to results. The await
 * helpers let a test wait on work done by other threads, because replies reach the SDK only when
 * the main looper is idled.
 */
package com.nordetia.sdk;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nordetia.sdk.activity.PayResult;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import payserver.PayServer;
import unnamed.HttpUtils;
import unnamed.ResUtils;
import unnamed.SdkConfig;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the SDK against the stub pay server and collects the results its HandlerCallback gets. */
@RunWith(RobolectricTestRunner.class)
public abstract class PayTestBase {

    protected static PayServer server;
    protected final List<PayResult> results = new ArrayList<PayResult>();
    protected Application app;

    @Before
    public void setUpSdk() throws Exception {
        // The field is static, so one server serves every test in the run.
        if (server == null) {
            server = new PayServer();
        }
        System.setProperty(HttpUtils.HOST_PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        ResUtils.setAppContext(app);
        // JUnit makes a new instance per test, so each test starts with an empty list.
        SdkConfig.handlerCallback = results::add;
        // Forgets pay screens an earlier test left, so handle finishes none of them.
        SdkConfig.activityWrapper = null;
    }

    /** Runs the main looper until done holds. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Fails after 10 seconds; each pass sleeps 10 ms so worker threads can move on, then runs
        // the main-looper tasks they posted.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until every request to the pay server has been answered and its answer handled. */
    protected static void awaitRequests() throws InterruptedException {
        // Counts on request threads being named pay-http; while one is alive the wait goes on.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("pay-http")));
        // A last idle handles what a request thread posted just before it ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent nextStarted() {
        // Null when no start is pending; each call takes one start off the queue.
        return shadowOf(app).getNextStartedActivity();
    }
}
