/*
 * Holds one payment method's channel name and success page address, as PayInfoParser fills them
 * from each entry of the configuration array.
 */
package com.nordetia.sdk.bean;

/**
 * 支付方式配置
 */
public class PayMethodConfig
{
    private String paymethodchannel;

    /** 支付成功页面地址 */
    private String successurl;

    public String getPaymethodchannel()
    {
        return paymethodchannel;
    }

    public void setPaymethodchannel(String paymethodchannel)
    {
        this.paymethodchannel = paymethodchannel;
    }

    public String getSuccessurl()
    {
        return successurl;
    }

    public void setSuccessurl(String successurl)
    {
        this.successurl = successurl;
    }
}
