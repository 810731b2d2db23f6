/*
 * Ends a payment and starts WAP pay, both through the static state in SdkConfig. handle reports
 * the result to the shared callback, clears the in-progress flag and finishes every pay screen in
 * the linked chain. openWapPay first installs the config's callback, so a later handle reaches it.
 * It then starts the given activity class with the pay URL and order parameters as extras.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.nordetia.sdk.activity.PayResult;
import com.nordetia.sdk.bean.PayParam;
import com.nordetia.sdk.bean.QueryOrderParam;

/**
 * 通知支付结果，打开WAP支付
 */
public class PayResultHandler
{
    public static void handle(Activity activity, PayResult result)
    {
        if (SdkConfig.handlerCallback != null)
        {
            SdkConfig.handlerCallback.onPayResult(result);
        }
        SdkConfig.payInProgress = false;
        for (ActivityWrapper wrapper = SdkConfig.activityWrapper; wrapper != null; wrapper = wrapper.next)
        {
            wrapper.activity.finish();
        }
        SdkConfig.activityWrapper = null;
    }

    public static void openWapPay(Activity activity, Class<?> activityClass, WapPayConfig config,
            String payurl, PayParam payParam, QueryOrderParam queryOrder)
    {
        // A null callback leaves the one already in SdkConfig in place.
        if (config.callback != null)
        {
            SdkConfig.handlerCallback = config.callback;
        }
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra("payurl", payurl);
        intent.putExtra("zer", payParam);
        intent.putExtra("queryOrder", queryOrder);
        activity.startActivity(intent);
    }
}
