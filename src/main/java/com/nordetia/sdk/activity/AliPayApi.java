/*
 * Submits a purchase order to the payment server, passes the returned order string to the Alipay
 * PayTask, and posts the raw pay result to the caller's Handler. The caller's PayParam is cloned,
 * the clone is tagged with the alipaysdk channel, and then it is encoded as the request body. The
 * reply arrives in onCompleted. That callback either runs PayTask, shows the server's message for
 * a non-success code, or treats a null reply as a network failure.
 */
package com.nordetia.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.nordetia.sdk.bean.PayParam;

import unnamed.HttpUtils;
import unnamed.ParamEncoder;
import unnamed.PayResponse;
import unnamed.ResUtils;
import unnamed.ResponseCodes;
import unnamed.ResultCallback;

/**
 * 商品购买类
 */
public class AliPayApi
{
    /**
     * Message.what value for the PayTask result, so the Handler must test for it before reading
     * msg.obj as the result string.
     */
    public static final int SDK_PAY_FLAG = 1;
    private Handler mHandler;
    private Activity mActivity;

    /**
     * The activity is used to build PayTask and to show toasts, and the handler is where the pay
     * result is delivered.
     */
    public AliPayApi(Activity activity, Handler handler)
    {
        mActivity = activity;
        mHandler = handler;
    }

    public void startPay(final Context context, final PayParam orderParam)
    {
        PayParam param = null;

        try
        {
        	param = (PayParam)orderParam.clone();
        }
        catch (CloneNotSupportedException e)
        {}

    	param.setPaymethodchannel("alipaysdk");
    	HttpUtils.post(context, new ResultCallback<PayResponse>()
    	{
    		@Override
    		public void onCompleted(PayResponse response)
    		{
    	        if (response != null)
    	        {
    	            if (ResponseCodes.SUCCESS.getValue().equals(response.getCode()))
    	            {
    	                String orderInfo = response.getOrderInfo();   // 订单信息

    	                PayTask alipay = new PayTask(mActivity);
    	                // The pay result is not parsed here, because it is wrapped in a Message
    	                // and left to the Handler's owner.
    	                String result = alipay.pay(orderInfo,true);
    	 
    	                Message msg = new Message();
    	                msg.what = SDK_PAY_FLAG;
    	                msg.obj = result;
    	                mHandler.sendMessage(msg);
    	            } 
    	            else
    	            {
    	            	Toast.makeText(mActivity, response.getMessage() ,Toast.LENGTH_SHORT).show();
    	            }
    	        }
    	        else
    	        {
    	            // The text is looked up by resource name at runtime, so the host app must
    	            // define network_not_available.
    	            Toast.makeText(context,
    	           		context.getString(ResUtils
    			    				  .getStringId(context, "network_not_available")),
    				    			  Toast.LENGTH_LONG)
    	                 .show();
    	        }
    	       }
    		}, "https://sdk.payhost.example/api/submitOrder.htm", ParamEncoder.encode(param), new PayResponse());
    }
}
