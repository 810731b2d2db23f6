/*
 * Base screen for the payment flow. On creation it reads the PayParam from the launching intent
 * and the stored payment method configs, then hands off to the subclass layout. Every outcome from
 * the back key, a WX_PAY_CODE intent extra or an activity result becomes a PayResult that is
 * passed to PayResultHandler.handle. Most paths use code 0, 1 or 2, and some parsed statuses use 3
 * or 4. A static click timestamp shared by all instances throttles repeated taps.
 */
package com.nordetia.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.nordetia.sdk.activity.PayResult;
import com.nordetia.sdk.alipay.Result;
import com.nordetia.sdk.bean.PayMethodConfig;
import com.nordetia.sdk.bean.PayParam;

import java.util.ArrayList;
import java.util.List;

import unnamed.PayInfoParser;
import unnamed.PayResultHandler;
import unnamed.ResUtils;

public abstract class BaseActivity extends Activity {
    /**
     * Filled in initUI from the stored JSON, so subclasses can read it once onCreate has run.
     */
    protected List<PayMethodConfig> configs;
    protected PayParam payParam;

    protected abstract void portraitLayout();

    /**
     * Hook read by onBackPressed; returning false makes the back key do nothing at all, not even
     * close the screen.
     */
    protected boolean getOverride() {
        return true;
    }

    /**
     * Empty hook called in onCreate after the title bar is removed and before initUI, for
     * subclasses that need to set window flags.
     */
    protected void initWindowFlag() {
    }

    /**
     * Static, so one timestamp is shared by every instance of every subclass.
     */
    protected static long lastClickTime;

    /**
     * Returns true when called less than 3000 ms after the last accepted click; a suppressed click
     * does not move the timestamp, so the window counts from the last accepted one. Example: calls
     * at 1000, 2500 and 4100 ms give false, true (1500 ms gap) and false (3100 ms gap), and the
     * last call stores 4100. A zero or negative gap, such as after a clock change, counts as a new
     * click.
     */
    public static boolean isFastDoubleClick() {
        boolean isDoubleClick = false;
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
        } else {
            long time = System.currentTimeMillis();
            long timeD = time - lastClickTime;
            if (0 < timeD && timeD < 3000) {
                isDoubleClick = true;
            } else {
                lastClickTime = time;
            }
        }
        return isDoubleClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set. initUI then loads the data before
        // portraitLayout, so the layout can use payParam and configs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initWindowFlag();
        initUI();
        portraitLayout();
    }

    public SharedPreferences getSharedPreference() {
        return getSharedPreferences("fanwei_pay", MODE_PRIVATE);
    }

    public PayParam getPayParam() {
        return payParam;
    }

    protected void initUI() {
        // Null if the launching intent has no serializable extra under this key.
        payParam = (PayParam) getIntent().getSerializableExtra("key");
        // Falls back to an empty string when nothing is stored, and the parser receives that
        // string as is.
        String payConfigJson = getSharedPreference().getString("payinfos", "");
        this.configs = PayInfoParser.parseConfigs(payConfigJson);

    }

    @Override
    public void onBackPressed() {
        if (getOverride()) {
            PayResult result = new PayResult();
            result.setCode(2);
            // Uses the same code 2 as the cancel branches below, so a back press is reported like
            // a cancelled payment before super closes the screen.
            result.setMessage(getString(ResUtils.getStringId(this, "fanwei_pay_cancel")));
            PayResultHandler.handle(this, result);
            super.onBackPressed();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when the activity is already alive and receives a new intent; getIntent still
        // returns the launching intent, which regWXPayListener reads instead. Values map 0 to code
        // 0, -2 to code 2 and anything else to code 1.
        if (intent.getStringExtra("WX_PAY_CODE") != null) {
            PayResult result = new PayResult();
            int payCode = Integer.parseInt(intent.getStringExtra("WX_PAY_CODE"));
            if (payCode == 0) {
                result.setCode(0);
                result.setMessage("\u652f\u4ed8\u6210\u529f");
            } else if (payCode == -2) {
                result.setCode(2);
                result.setMessage("\u652f\u4ed8\u53d6\u6d88");
            } else {
                result.setCode(1);
                result.setMessage("\u652f\u4ed8\u5931\u8d25");
            }
            PayResultHandler.handle(this, result);
        }

    }

    /**
     * Reads the same extra from the launching intent and is not called anywhere in this class. A
     * value that is not a number is treated as -2 and so reported as code 2.
     */
    protected void regWXPayListener() {

        if (getIntent().getStringExtra("WX_PAY_CODE") != null) {
            PayResult result = new PayResult();
            // the code is passed as a string extra
            int payCode;
            try {
                payCode = Integer.parseInt(getIntent().getStringExtra("WX_PAY_CODE"));
            } catch (NumberFormatException e) {
                payCode = -2;
            }
            if (payCode == 0) {
                result.setCode(0);
                result.setMessage("\u652f\u4ed8\u6210\u529f");
            } else if (payCode == -2) {
                result.setCode(2);
                result.setMessage("\u652f\u4ed8\u53d6\u6d88");
            } else {
                result.setCode(1);
                result.setMessage("\u652f\u4ed8\u5931\u8d25");
            }
            PayResultHandler.handle(this, result);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // 接收支付结果并通知
        if (resultCode == 99) {
            // If the int extra is missing, the default -2 gives code 2, the same as an explicit
            // cancel.
            PayResult result = new PayResult();
            int code = data.getIntExtra("code", -2);

            if (code == 0) {
                result.setCode(0);
                result.setMessage("\u652f\u4ed8\u6210\u529f");
            } else if (code == -2) {
                result.setCode(2);
                result.setMessage("\u652f\u4ed8\u53d6\u6d88");
            } else {
                result.setCode(1);
                result.setMessage("\u652f\u4ed8\u5931\u8d25");
            }
            PayResultHandler.handle(this, result);

        } else if (resultCode == 4128) {//获取支付结果并通知
            // The three known respCode values are handled and return at once, skipping
            // super.onActivityResult; any other value falls through to parsing respMessage.
            PayResult result = new PayResult();
            String respCode = data.getExtras().getString("respCode");
            String respMessage = data.getExtras().getString("respMessage");

            if ("01".equals(respCode)) {//成功
                result.setCode(0);
                result.setMessage("\u652f\u4ed8\u6210\u529f");
                PayResultHandler.handle(this, result);
                return;
            } else if ("00".equals(respCode)) {//取消
                result.setCode(2);
                result.setMessage("\u652f\u4ed8\u53d6\u6d88");
                PayResultHandler.handle(this, result);
                return;
            } else if ("-1".equals(respCode)) {//错误
                result.setCode(1);
                result.setMessage("\u652f\u4ed8\u5931\u8d25");
                PayResultHandler.handle(this, result);
                return;
            }

            // When respMessage is empty and respCode was not one of the known values, nothing is
            // reported for this result.
            if (!TextUtils.isEmpty(respMessage)) {
                Result resultAL = new Result(respMessage);
                resultAL.parseResult();

                PayResult payResult = new PayResult();
                // Checks use contains and run in this order, so the first match wins. Example: a
                // status containing 6001 yields code 2, one containing 6002 yields 3, and an
                // unlisted one yields 1. If the status is null, the PayResult is still handled,
                // but with no code or message set.
                if (resultAL.getResultStatus() != null) {
                    if (resultAL.getResultStatus().contains("9000")) {
                        payResult.setCode(0);
                    } else if (resultAL.getResultStatus().contains("4001")) {
                        payResult.setCode(4);
                    } else if (resultAL.getResultStatus().contains("4006")) {
                        payResult.setCode(1);
                    } else if (resultAL.getResultStatus().contains("6001")) {
                        payResult.setCode(2);
                    } else if (resultAL.getResultStatus().contains("6002")) {
                        payResult.setCode(3);
                    } else {
                        payResult.setCode(1);
                    }
                    payResult.setMessage(resultAL.getMemo());
                }
                PayResultHandler.handle(this, payResult);

            }

        }

        // Reached for result code 99, for any other code, and for 4128 when respCode is none of
        // the three known values.
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected ArrayList<String> yeeChongZhiKaList;
    protected ArrayList<String> yeeDianKaList;

    /**
     * Keeps the caller's list object itself, so later changes to that list are seen through the
     * getter.
     */
    public void setYeeChongZhiKaList(ArrayList<String> yeeChongZhiKaList) {
        this.yeeChongZhiKaList = yeeChongZhiKaList;
    }

    public void setYeeDianKaList(ArrayList<String> yeeDianKaList) {
        this.yeeDianKaList = yeeDianKaList;
    }

    public ArrayList<String> getYeeChongZhiKaList() {
        return yeeChongZhiKaList;
    }

    public ArrayList<String> getYeeDianKaList() {
        return yeeDianKaList;
    }
}
