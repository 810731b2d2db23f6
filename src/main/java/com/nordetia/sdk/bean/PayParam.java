/*
 * Carries one order's fields into the payment flow; as a BaseParam it is Serializable, and its
 * non-null fields become the JSON request body through toMap.
 */
package com.nordetia.sdk.bean;

import unnamed.BaseParam;

/**
 * 支付参数
 */
public class PayParam extends BaseParam implements Cloneable
{
    private static final long serialVersionUID = 1L;

    /** 订单号 */
    private String payid;

    /**
     * Filled from saved preferences by PayLauncher before the cashier opens.
     */
    private String partnerid;

    /**
     * Has no getter, yet it still reaches the request body because BaseParam.toMap reads fields
     * reflectively.
     */
    private String appid;

    /** 金额 */
    private String amount;

    /** 商品名称 */
    private String goodsname;

    /** 支付渠道 */
    private String paymethodchannel;

    public String getPayid()
    {
        return payid;
    }

    public void setPayid(String payid)
    {
        this.payid = payid;
    }

    public String getPartnerid()
    {
        return partnerid;
    }

    public void setPartnerid(String partnerid)
    {
        this.partnerid = partnerid;
    }

    public void setAppid(String appid)
    {
        this.appid = appid;
    }

    public String getAmount()
    {
        return amount;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public String getGoodsname()
    {
        return goodsname;
    }

    public void setGoodsname(String goodsname)
    {
        this.goodsname = goodsname;
    }

    public String getPaymethodchannel()
    {
        return paymethodchannel;
    }

    /**
     * PayMethodFactory sets this to the resolved channel, possibly null, just before dispatching.
     */
    public void setPaymethodchannel(String paymethodchannel)
    {
        this.paymethodchannel = paymethodchannel;
    }

    /**
     * Object.clone gives a shallow copy, and every field is an immutable String, so the copy
     * shares nothing that can change.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
