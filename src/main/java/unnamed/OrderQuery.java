/*
 * Hands the activity to the query callback, then posts the already-encoded query in the background
 * with a fresh BaseResponse.
 */
package unnamed;

import android.app.Activity;

import com.nordetia.sdk.bean.PayParam;

/**
 * 查询订单
 */
public class OrderQuery
{
    public static void query(Activity activity, String params, PayParam payParam, QueryCallback callback)
    {
        callback.activity = activity;
        HttpUtils.post(activity, callback, "https://sdk.payhost.example/api/query.htm", params, new BaseResponse());
    }
}
