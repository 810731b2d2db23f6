/*
 * Shared SDK state as plain static fields, written and read without locking.
 */
package unnamed;

import android.app.Activity;

import com.nordetia.sdk.activity.HandlerCallback;

/**
 * SDK的静态状态
 */
public class SdkConfig
{
    /** 接收支付结果的回调 */
    public static HandlerCallback handlerCallback;

    /** 调用支付的Activity */
    public static Activity activity;

    /**
     * PayResultHandler.handle clears this when it reports a result.
     */
    public static boolean payInProgress;

    /** 打开着的支付界面 */
    public static ActivityWrapper activityWrapper;
}
