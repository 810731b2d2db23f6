/*
 * Callback that receives a finished payment's PayResult.
 */
package com.nordetia.sdk.activity;

/**
 * 接收支付结果
 */
public interface HandlerCallback
{
    void onPayResult(PayResult result);
}
