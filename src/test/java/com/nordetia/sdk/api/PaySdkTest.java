/*
 * Checks PaySdk start-up: the game activity shows the engine view and registers itself with the
 * helper classes. init stores the app's pay set-up from the server in the fanwei_pay preferences,
 * and startPay holds the cashier back until that set-up is there.
 */
package com.nordetia.sdk.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;

import com.nordetia.sdk.PayTestBase;
import com.nordetia.sdk.activity.PayActivity;
import com.nordetia.sdk.bean.PayParam;

import org.LorriVel.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.common.GetDeviceMsg;
import org.common.PayHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaySdkTest extends PayTestBase {

    private SharedPreferences preferences() {
        return app.getSharedPreferences("fanwei_pay", 0);
    }

    @Test
    public void gameStartShowsEngineAndStoresPaySetup() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The content's first child is a layout whose first child is the engine's GL surface view.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(activity, PayHelper.activity);
        assertEquals(activity, GetDeviceMsg.m_Activity);

        // The flag is written when init's reply is handled on the main looper, so the test polls
        // for it.
        await(() -> preferences().getBoolean("initialized", false));
        assertEquals("LorriVel游戏", preferences().getString("firmname", null));
        assertEquals("lorrivel", preferences().getString("partnerid", null));
        assertTrue(preferences().getString("payinfos", "").contains("alipaysdk"));
    }

    @Test
    public void startPayOpensCashierBeforeAndAfterInit() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayParam param = new PayParam();
        param.setPayid("order-1");
        PaySdk.startPay(activity, param, results::add);
        // Before init has answered nothing starts; once the set-up is stored the cashier opens
        // with the partner id filled in, though the caller never set it.
        assertNull("init must answer first", nextStarted());
        await(() -> preferences().getBoolean("initialized", false));
        PayParam opened = (PayParam) nextStarted().getSerializableExtra("key");
        assertEquals("order-1", opened.getPayid());
        assertEquals("lorrivel", opened.getPartnerid());

        // After init, startPay opens the cashier at once, even with no callback given.
        PaySdk.startPay(activity, param);
        assertEquals(PayActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void initFailsWithoutAppIdOrForUnknownApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Edits the package's manifest meta-data in place, so the next init sees the change.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.remove("APP_ID");
        assertFalse(PaySdk.init(activity, false));
        assertEquals("APP_ID不正确", ShadowToast.getTextOfLatestToast());

        metaData.putString("APP_ID", "unknown_game");
        // An unknown APP_ID passes the local check and init returns true; the failure shows up
        // later as a toast once the server's reply is handled.
        assertTrue(PaySdk.init(activity, false));
        await(() -> "初始化数据出错！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
