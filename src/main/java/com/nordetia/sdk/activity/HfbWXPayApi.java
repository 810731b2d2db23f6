/*
 * Sends the order to the payment server and, when the server answers with success and all three
 * ids, calls HeepayPlugin with a comma-joined string. This is the same flow as HfbAliPayApi except
 * for the fixed trailing code appended to that string. The PayParam is cloned and sent with
 * whatever channel it already carries. Failures end in a toast: the server message, a parse-error
 * text, or a network-unavailable string when the reply is null.
 */
package com.nordetia.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.nordetia.sdk.bean.PayParam;
import com.heepay.plugin.api.HeepayPlugin;

import unnamed.HeepayResponse;
import unnamed.HttpUtils;
import unnamed.ParamEncoder;
import unnamed.ResUtils;
import unnamed.ResponseCodes;
import unnamed.ResultCallback;

public class HfbWXPayApi
{
    private Activity mActivity;

    public HfbWXPayApi(Activity activity)
    {
        mActivity = activity;
    }

    public void startPay(final Context context, PayParam orderParam)
    {
        PayParam param = null;

        try
        {
        	param = (PayParam)orderParam.clone();
        }
        catch (CloneNotSupportedException e)
        {}
        
        	HttpUtils.post(context, new ResultCallback<HeepayResponse>()
        	{
        		@Override
        		public void onCompletedUIBiz(HeepayResponse response)
        		{
        	        if (response != null)
        	        {
        	            if (ResponseCodes.SUCCESS.getValue().equals(response.getCode()))
        	            {
        	            	// A success code alone is not enough, because the token id, agent id
        	            	// and agent bill id must all be present before the plugin is started.
        	            	if (response.getAgentId() != null && response.getTokenId() != null && response.getAgentBillId() != null)
        					{
        						// Same order as the Alipay variant: token id, agent id, agent bill
        						// id, then the fixed code 30, for example "t,a,b,30".
        						String source = response.getTokenId() + "," + response.getAgentId() + "," + response.getAgentBillId() + "," + "30";   // 订单信息
        					    HeepayPlugin.pay(mActivity, source);
        					}
        					else
        					{
        						Toast.makeText(mActivity, "JSON解析出错！" ,Toast.LENGTH_SHORT).show();
        					}
        	            } 
        	            else
        	            {
        	            	Toast.makeText(mActivity, response.getMessage() ,Toast.LENGTH_SHORT).show();
        	            }
        	        }
        	        else
        	        {
        	            Toast.makeText(context,
        	           		context.getString(ResUtils
        			    				  .getStringId(context, "network_not_available")),
        				    			  Toast.LENGTH_LONG)
        	                 .show();
        	        }
        	       }
        		}, "https://sdk.payhost.example/api/submitOrder.htm", ParamEncoder.encode(param), new HeepayResponse());
    }

}
