/*
 * Carries the callback that openWapPay makes the SDK's result callback when it is not null.
 */
package unnamed;

import com.nordetia.sdk.activity.HandlerCallback;

/**
 * WAP支付配置
 */
public class WapPayConfig
{
    HandlerCallback callback;

    public void setCallback(HandlerCallback callback)
    {
        this.callback = callback;
    }
}
