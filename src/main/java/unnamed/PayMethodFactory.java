/*
 * Maps a tapped payment view to a channel from the server's configs and returns a PayMethod that
 * dispatches the order to AliPayApi, HfbAliPayApi, WXPayApi, HfbWXPayApi or the web checkout. The
 * channel is fixed when create runs and written onto the PayParam at start; an unknown or null
 * channel reports failure code 1 through PayResultHandler.handle. The web path submits the order
 * in the background, and its reply opens a web pay screen, a failure screen or a toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nordetia.sdk.activity.AliPayApi;
import com.nordetia.sdk.activity.HfbAliPayApi;
import com.nordetia.sdk.activity.HfbWXPayApi;
import com.nordetia.sdk.activity.PayFailureActivity;
import com.nordetia.sdk.activity.PayMethod;
import com.nordetia.sdk.activity.PayResult;
import com.nordetia.sdk.activity.WXPayApi;
import com.nordetia.sdk.activity.WapPayActivity;
import com.nordetia.sdk.bean.PayMethodConfig;
import com.nordetia.sdk.bean.PayParam;
import com.nordetia.sdk.bean.QueryOrderParam;
import com.nordetia.sdk.view.BaseActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 按点击的支付方式和它配置的渠道生成支付
 */
public class PayMethodFactory
{
    /** 支付方式的view名字，和它能配置的渠道 */
    private static final String[][] VIEW_CHANNELS = {
            {"fanwei_ali", "alipaysdk", "alipaysdkhfb", "alipaysdkhfb_easy", "heepayjunnetsdk"},
            {"fanwei_wxpay", "wxpaysdkt7", "wxpaysdkhfb", "wxpaysdkhfb_easy"},
            {"fanwei_quick", "okpay"},
            {"fanwei_game_card", "gamecard"},
            {"fanwei_recharge_tag", "recharge"}};

    /**
     * getChannel runs once here, so config changes after create do not affect the returned
     * PayMethod.
     */
    public static PayMethod create(Integer viewId, final Activity activity, List<PayMethodConfig> configs)
    {
        final String channel = getChannel(viewId, activity, configs);
        return new PayMethod()
        {
            @Override
            public void start(PayParam payParam)
            {
                // Set before any branch, even when the channel is null.
                payParam.setPaymethodchannel(channel);
                if ("alipaysdk".equals(channel))
                {
                    new AliPayApi(activity, getAliPayHandler(activity)).startPay(activity, payParam);
                }
                else if ("alipaysdkhfb".equals(channel) || "alipaysdkhfb_easy".equals(channel)
                        || "heepayjunnetsdk".equals(channel))
                {
                    new HfbAliPayApi(activity).startPay(activity, payParam);
                }
                else if ("wxpaysdkt7".equals(channel))
                {
                    new WXPayApi(activity).startPay(activity, payParam);
                }
                else if ("wxpaysdkhfb".equals(channel) || "wxpaysdkhfb_easy".equals(channel))
                {
                    new HfbWXPayApi(activity).startPay(activity, payParam);
                }
                else if ("okpay".equals(channel) || "gamecard".equals(channel) || "recharge".equals(channel))
                {
                    startWapPay(activity, payParam);
                }
                else
                {
                    // Also reached for a null channel, when the view matched no row or no config
                    // offered a channel of that row.
                    PayResult result = new PayResult();
                    result.setCode(1);
                    result.setMessage("支付方式不可用！");
                    PayResultHandler.handle(activity, result);
                }
            }
        };
    }

    /**
     * Finds the row whose first entry's resource id equals viewId, then returns the first config,
     * in list order, whose channel is among that row's other entries. For example, the
     * fanwei_wxpay view with configs [alipaysdk, wxpaysdkhfb, wxpaysdkt7] gives wxpaysdkhfb,
     * because config order wins over row order. Returns null for a null viewId or when nothing
     * matches.
     */
    private static String getChannel(Integer viewId, Activity activity, List<PayMethodConfig> configs)
    {
        for (String[] viewChannels : VIEW_CHANNELS)
        {
            // The null check comes first, so a null Integer is never compared with the looked-up
            // id.
            if (viewId == null || ResUtils.getId(activity, viewChannels[0]) != viewId)
            {
                continue;
            }
            List<String> channels = Arrays.asList(viewChannels).subList(1, viewChannels.length);
            for (PayMethodConfig config : configs)
            {
                if (channels.contains(config.getPaymethodchannel()))
                {
                    return config.getPaymethodchannel();
                }
            }
        }
        return null;
    }

    /** 支付宝结果按 BaseActivity 的支付宝结果映射通知 */
    private static Handler getAliPayHandler(final Activity activity)
    {
        // Runs on the main looper, so the activity callback happens on the UI thread; messages
        // with any other what are ignored, and the activity must be a BaseActivity or the cast
        // throws.
        return new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == AliPayApi.SDK_PAY_FLAG)
                {
                    ((BaseActivity) activity).onActivityResult(AliPayApi.SDK_PAY_FLAG, 4128,
                            new Intent().putExtra("respMessage", (String) msg.obj));
                }
            }
        };
    }

    /**
     * Submits the order as JSON in the background, and the reply decides what follows: no reply
     * shows the network toast, and a SUCCESS code opens WapPayActivity with the order info. Any
     * other code opens PayFailureActivity with the message for okpay, and shows a toast for
     * gamecard and recharge.
     */
    private static void startWapPay(final Activity activity, final PayParam payParam)
    {
        HttpUtils.post(activity, new ResultCallback<PayResponse>()
        {
            @Override
            public void onCompletedUIBiz(PayResponse response)
            {
                // Built before the branches, so both web screens receive the same payid and
                // partnerid.
                QueryOrderParam queryOrder = new QueryOrderParam();
                queryOrder.setPayid(payParam.getPayid());
                queryOrder.setPartnerid(payParam.getPartnerid());
                if (response == null)
                {
                    SdkUtils.showToast(activity, activity.getString(ResUtils.getStringId(activity, "network_not_available")));
                }
                else if (ResponseCodes.SUCCESS.getValue().equals(response.getCode()))
                {
                    PayResultHandler.openWapPay(activity, WapPayActivity.class, new WapPayConfig(),
                            response.getOrderInfo(), payParam, queryOrder);
                }
                else if ("okpay".equals(payParam.getPaymethodchannel()))
                {
                    PayResultHandler.openWapPay(activity, PayFailureActivity.class, new WapPayConfig(),
                            response.getMessage(), payParam, queryOrder);
                }
                else
                {
                    SdkUtils.showToast(activity, response.getMessage());
                }
            }
        }, "https://sdk.payhost.example/api/submitOrder.htm", ParamEncoder.encode(payParam), new PayResponse());
    }
}
