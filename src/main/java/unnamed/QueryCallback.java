/*
 * Turns an order query reply into a payment result: only a success code ends the payment, with
 * code 0, through PayResultHandler; a failed, unpaid or null reply does nothing, so the pay
 * screens stay open.
 */
package unnamed;

import android.app.Activity;

import com.nordetia.sdk.activity.PayResult;

/**
 * 订单查询结果：已支付则通知成功，未支付不处理
 */
public class QueryCallback extends ResultCallback<BaseResponse>
{
    Activity activity;

    @Override
    public void onCompletedUIBiz(BaseResponse response)
    {
        if (response != null && ResponseCodes.SUCCESS.getValue().equals(response.getCode()))
        {
            PayResult result = new PayResult();
            result.setCode(0);
            result.setMessage("\u652f\u4ed8\u6210\u529f");
            PayResultHandler.handle(activity, result);
        }
    }
}
