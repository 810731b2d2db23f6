/*
 * One way of paying, started with the order's PayParam.
 */
package com.nordetia.sdk.activity;

import com.nordetia.sdk.bean.PayParam;

/**
 * 一种支付方式
 */
public interface PayMethod
{
    void start(PayParam payParam);
}
