/*
 * Parses the semicolon-separated status string from the Alipay SDK and keeps only the resultStatus
 * and memo values.
 */
package com.nordetia.sdk.alipay;

/**
 * 支付宝结果：resultStatus={…};memo={…};result={…}
 */
public class Result
{
    private final String rawResult;

    private String resultStatus;

    private String memo;

    public Result(String rawResult)
    {
        this.rawResult = rawResult;
    }

    /**
     * Must run before the getters, which return null until then; a key absent from the raw text
     * leaves its field null.
     */
    public void parseResult()
    {
        for (String part : rawResult.split(";"))
        {
            if (part.startsWith("resultStatus={"))
            {
                resultStatus = getValue(part);
            }
            else if (part.startsWith("memo={"))
            {
                memo = getValue(part);
            }
        }
    }

    /**
     * Takes the text between the first '{' and the last '}', so the part resultStatus={9000}
     * yields 9000.
     */
    private static String getValue(String part)
    {
        return part.substring(part.indexOf('{') + 1, part.lastIndexOf('}'));
    }

    public String getResultStatus()
    {
        return resultStatus;
    }

    public String getMemo()
    {
        return memo;
    }
}
