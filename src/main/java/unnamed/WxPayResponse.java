/*
 * Reads the plugin order string from the result field of a parsed reply.
 */
package unnamed;

/**
 * 微信插件下单应答
 */
public class WxPayResponse extends BaseResponse
{
    /** 插件的订单 */
    public String getResult()
    {
        return get("result");
    }
}
