package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Billing stand-in for Heepay's plug-in: no payment is made. As on a device, the answer comes back
 * to the activity's onActivityResult with result code 4128, here always "cancelled" (respCode 00).
 */
public class HeepayPlugin {

    /** The last order handed over: "tokenId,agentId,billNo,payType". */
    public static String lastSource;

    public static void pay(final Activity activity, String source) {
        lastSource = source;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    // No plug-in activity is started: the result goes straight to onActivityResult
                    // with request code 0, whatever the user would choose.
                    onActivityResult.invoke(activity, 0, 4128, new Intent().putExtra("respCode", "00"));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
