package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Billing stand-in for Alipay's SDK: no payment is made, every order answers unpaid
 * (the user cancelled), in Alipay's result form.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        // Always this fixed answer with no payment made; Alipay's SDK runs the payment and returns
        // its outcome.
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
