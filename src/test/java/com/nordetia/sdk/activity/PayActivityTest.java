/*
 * Launches the cashier with chosen channels and checks the codes that reach results. Here 0
 * follows a paid order; 2 follows a close, a cancel or an unpaid plugin run; and 1 follows an
 * empty or unknown channel list or a failed plugin reply. The stub pay server decides the replies:
 * a null amount is refused, an order stays unpaid until markPaid, and a stopped server makes the
 * request fail.
 */
package com.nordetia.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.heepay.plugin.api.HeepayPlugin;
import com.nordetia.sdk.PayTestBase;
import com.nordetia.sdk.bean.PayParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;
import java.util.stream.Collectors;

import payserver.PayServer;
import unnamed.HttpUtils;
import unnamed.ResUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayActivityTest extends PayTestBase {

    /**
     * A random payid per call keeps orders apart on the server the whole run shares.
     */
    private static PayParam param(String amount) {
        PayParam param = new PayParam();
        param.setPayid(UUID.randomUUID().toString());
        param.setPartnerid("lorrivel");
        param.setAmount(amount);
        param.setGoodsname("钻石");
        return param;
    }

    /** Opens the cashier as startPay does, with these channels configured. */
    private ActivityController<PayActivity> launch(PayParam param, String... channels) {
        // One JSON object per channel in an array; for (alipaysdk, okpay) that is
        // [{alipaysdk...},{okpay...}], and no channels gives [].
        String payinfos = Arrays.stream(channels).map(channel -> "{\"paymethodchannel\":\"" + channel
                + "\",\"successurl\":\"https://sdk.payhost.example/pay/success\"}").collect(Collectors.joining(",", "[", "]"));
        // commit writes at once, so the cashier reads these values during setup.
        app.getSharedPreferences("fanwei_pay", 0).edit().putString("payinfos", payinfos)
                .putString("firmname", "LorriVel游戏").commit();
        // The order rides under the extra key, as startPay passes it; setup brings the activity to
        // resumed and visible.
        return Robolectric.buildActivity(PayActivity.class,
                new Intent(app, PayActivity.class).putExtra("key", param)).setup();
    }

    private static View view(Activity activity, String name) {
        // Resolves the id by name at run time through ResUtils.
        return activity.findViewById(ResUtils.getId(activity, name));
    }

    private static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    @Test
    public void cashierShowsConfiguredMethodsAndClosesOnce() throws Exception {
        // With two channels the cashier stays open; a channel that is not configured, here wxpay,
        // stays hidden.
        PayActivity activity = launch(param("6"), "alipaysdk", "okpay").get();
        assertEquals("支付金额：6", text(activity, "fanwei_amount"));
        assertEquals("钻石", text(activity, "fw_goods_name"));
        assertEquals("LorriVel游戏", text(activity, "fw_merchants"));
        assertEquals(View.VISIBLE, view(activity, "fanwei_ali").getVisibility());
        assertEquals(View.VISIBLE, view(activity, "fanwei_quick").getVisibility());
        assertEquals(View.GONE, view(activity, "fanwei_wxpay").getVisibility());

        view(activity, "fanwei_close_cashier_layout").performClick();
        // The second click 5 ms after the first counts as too fast: only one close result is
        // reported, with code 2, and a toast asks the user to slow down.
        Thread.sleep(5);
        view(activity, "fanwei_close_cashier_layout").performClick();
        assertEquals(1, results.size());
        assertEquals(2, results.get(0).getCode());
        assertTrue(activity.isFinishing());
        assertEquals("亲，您点击太过频繁了，请慢点点！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyMethodStartsAtOnceThroughAlipayAndNoneOrUnknownFails() throws Exception {
        // A single channel starts at once with no choice shown; the Alipay answer here is a
        // cancel, code 2.
        launch(param("6"), "alipaysdk");
        await(() -> results.size() == 1);
        assertEquals(2, results.get(0).getCode());
        assertEquals("用户取消", results.get(0).getMessage());

        // No channels, and an unknown one, fail with code 1 straight away, which is why no wait is
        // needed.
        launch(param("6"));
        launch(param("6"), "unionpay");
        assertEquals(1, results.get(1).getCode());
        assertEquals(1, results.get(2).getCode());
    }

    @Test
    public void returningToCashierQueriesOrder() throws Exception {
        PayParam param = param("6");
        ActivityController<PayActivity> cashier = launch(param, "alipaysdk", "okpay");
        // Pausing and resuming stands for coming back from a pay app; the cashier queries the
        // order on resume.
        cashier.pause().resume();
        // Waits for the query to be answered; an unpaid order adds nothing.
        awaitRequests();
        assertTrue("an unpaid order gives no result", results.isEmpty());

        // Once the server holds the order as paid, the next resume's query ends in code 0 and
        // finishes the cashier.
        server.markPaid(param.getPayid());
        cashier.pause().resume();
        await(() -> results.size() == 1);
        assertEquals(0, results.get(0).getCode());
        assertTrue(cashier.get().isFinishing());
    }

    @Test
    public void wechatPluginInstallsFromAssetsOrStartsAndAnswersBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PayParam param = param("6");
        // A file of the plugin's name left in shared storage by another app; the checks below show
        // the installer gets the bundled asset's bytes, not these.
        File shared = new File(Environment.getExternalStorageDirectory(), "apk/fw_wxpay_v51.apk");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), "written by another app".getBytes());
        PayActivity activity = launch(param, "wxpaysdkt7").get();
        // Waits for the plugin order request; with the plugin not installed, an install dialog
        // comes up.
        awaitRequests();
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(install.isShowing());
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent installer = nextStarted();
        // The apk is offered through a content URI with read permission granted, not as a file
        // path.
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] offered = app.getContentResolver().openInputStream(installer.getData()).readAllBytes();
        assertArrayEquals(app.getAssets().open("fw_wxpay_v51.apk").readAllBytes(), offered);
        // The package-added broadcast for the plugin's package makes the cashier start the plugin,
        // passing a server result that includes the payid.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.nordetia.android.hunter")));
        awaitRequests();
        Intent plugin = nextStarted();
        assertEquals("com.nordetia.android.hunter.wxapi.WXPayActivity", plugin.getComponent().getClassName());
        assertTrue(plugin.getStringExtra("result").contains(param.getPayid()));

        // With the plugin already installed, a new cashier starts it directly after the order
        // request.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.nordetia.android.hunter";
        shadowOf(app.getPackageManager()).installPackage(installed);
        launch(param("6"), "wxpaysdkt7");
        awaitRequests();
        assertEquals("com.nordetia.android.hunter.wxapi.WXPayActivity", nextStarted().getComponent().getClassName());

        ActivityController<PayActivity> cashier = launch(param("6"), "alipaysdk", "okpay");
        // Plugin answers arrive as new intents with WX_PAY_CODE; the mapping checked below is 0 to
        // 0, -2 to 2 and 5 to 1.
        for (String code : new String[] {"0", "-2", "5"}) {
            cashier.newIntent(new Intent().putExtra("WX_PAY_CODE", code));
        }
        assertEquals(Arrays.asList(0, 2, 1), results.stream().map(PayResult::getCode).collect(Collectors.toList()));
    }

    @Test
    public void heepayGetsServerFieldsAndItsAnswersAreMapped() throws Exception {
        PayParam param = param("6");
        // The heepay channel hands the plugin a source string built from the order; for payid P
        // and this channel it reads TP,A1,P,22, and wxpaysdkhfb_easy ends in 30 instead.
        PayActivity activity = launch(param, "alipaysdkhfb").get();
        await(() -> results.size() == 1);
        assertEquals("T" + param.getPayid() + ",A1," + param.getPayid() + ",22", HeepayPlugin.lastSource);
        assertEquals("no payment is made", 2, results.get(0).getCode());
        launch(param, "wxpaysdkhfb_easy");
        await(() -> results.size() == 2);
        assertTrue(HeepayPlugin.lastSource.endsWith(param.getPayid() + ",30"));

        // Plugin replies come through onActivityResult with result code 4128: respCode 01 gives 0,
        // -1 gives 1, and a respMessage with resultStatus 4001 gives 4 with the memo as its
        // message.
        activity.onActivityResult(0, 4128, new Intent().putExtra("respCode", "01"));
        activity.onActivityResult(0, 4128, new Intent().putExtra("respCode", "-1"));
        activity.onActivityResult(0, 4128, new Intent().putExtra("respMessage", "resultStatus={4001};memo={参数错误};result={}"));
        assertEquals(Arrays.asList(2, 2, 0, 1, 4), results.stream().map(PayResult::getCode).collect(Collectors.toList()));
        assertEquals("参数错误", results.get(4).getMessage());
    }

    @Test
    public void wapPayLoadsPayurlOpensPayAppsAndQueriesOrder() throws Exception {
        PayParam param = param("6");
        // okpay submits the order first; the reply's pay URL, server URL plus /pay/ plus payid, is
        // passed on to WapPayActivity as payurl.
        launch(param, "okpay");
        awaitRequests();
        Intent intent = nextStarted();
        String payurl = server.getUrl() + "/pay/" + param.getPayid();
        assertEquals(payurl, intent.getStringExtra("payurl"));
        WapPayActivity wap = Robolectric.buildActivity(WapPayActivity.class, intent).setup().get();
        WebView web = (WebView) view(wap, "fanwei_yee_wap");
        assertEquals(payurl, shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // An alipays: link is taken over and opened as an ACTION_VIEW intent for the pay app.
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?id=1"));
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        // With checkActivities on, starting an activity nothing handles throws; the weixin: link
        // is still taken over, so a missing pay app does not crash the screen.
        shadowOf(app).checkActivities(true);
        assertTrue("no pay app installed", client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        shadowOf(app).checkActivities(false);
        // Waits for the order query this path sends; the unpaid order adds nothing.
        awaitRequests();
        assertTrue("an unpaid order gives no result", results.isEmpty());

        server.markPaid(param.getPayid());
        // Loading a page under /pay/success is taken over and, now that the order is paid, ends in
        // code 0.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://bank.example/pay/success?no=1"));
        await(() -> results.size() == 1);
        assertEquals(0, results.get(0).getCode());
    }

    @Test
    public void refusedQuickPayShowsFailureAndRebindOpensNewPayurl() throws Exception {
        // A null amount makes the server refuse the order; for okpay the refusal opens
        // PayFailureActivity, which shows the server's message.
        PayParam param = param(null);
        launch(param, "okpay");
        awaitRequests();
        Intent intent = nextStarted();
        assertEquals(PayFailureActivity.class.getName(), intent.getComponent().getClassName());
        PayFailureActivity failure = Robolectric.buildActivity(PayFailureActivity.class, intent).setup().get();
        assertEquals("订单缺少订单号或金额", text(failure, "fanwei_err_text"));
        assertEquals("支付失败", text(failure, "fanwei_title_text"));

        // Rebind shows a loading dialog while it asks the server for a new pay URL, then opens
        // WapPayActivity on it.
        view(failure, "fanwei_Rebind_bank_card").performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof NetProgressDialog && loading.isShowing());
        TextView loadingText = loading.findViewById(ResUtils.getId(app, "fan_text_loading"));
        assertEquals("正在加载...", loadingText.getText().toString());
        // A one-slot array lets the lambda keep the intent it polled; nextStarted takes each start
        // off the queue, so the found one must be kept.
        Intent[] wap = new Intent[1];
        await(() -> (wap[0] = nextStarted()) != null);
        assertEquals(WapPayActivity.class.getName(), wap[0].getComponent().getClassName());
        // The new URL keeps the order path and adds a rebind query.
        assertTrue(wap[0].getStringExtra("payurl").startsWith(server.getUrl() + "/pay/" + param.getPayid() + "?rebind="));

        view(failure, "fanwei_back").performClick();
        assertTrue(failure.isFinishing());
    }

    @Test
    public void submitOrderRefusedOrUnansweredGivesToast() throws Exception {
        // For Alipay a refused order shows the server's message as a toast rather than a failure
        // screen.
        launch(param(null), "alipaysdk");
        awaitRequests();
        assertEquals("订单缺少订单号或金额", ShadowToast.getTextOfLatestToast());

        // A server stopped at once leaves a URL nothing answers, so the request fails and the
        // network-unavailable string is shown.
        PayServer down = new PayServer();
        down.stop();
        System.setProperty(HttpUtils.HOST_PROPERTY, down.getUrl());
        launch(param("6"), "wxpaysdkhfb");
        awaitRequests();
        assertEquals(app.getString(ResUtils.getStringId(app, "network_not_available")), ShadowToast.getTextOfLatestToast());
    }
}
