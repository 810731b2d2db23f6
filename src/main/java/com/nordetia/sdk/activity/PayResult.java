/*
 * Plain holder for a payment outcome's numeric code and message text, filled through setters and
 * read by whoever receives the result.
 */
package com.nordetia.sdk.activity;

/**
 * 支付结果：0 成功，1 失败，2 取消
 */
public class PayResult
{
    private int code;

    private String message;

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
