/*
 * Order-query request fields; with no getters, they are read only reflectively by BaseParam.toMap
 * when encoded.
 */
package com.nordetia.sdk.bean;

import unnamed.BaseParam;

/**
 * 订单查询参数
 */
public class QueryOrderParam extends BaseParam
{
    private static final long serialVersionUID = 1L;

    private String payid;

    private String partnerid;

    public void setPayid(String payid)
    {
        this.payid = payid;
    }

    public void setPartnerid(String partnerid)
    {
        this.partnerid = partnerid;
    }
}
