/*
 * Gives the pay reply's order info, or its WAP pay URL when order info is null.
 */
package unnamed;

/**
 * 下单应答
 */
public class PayResponse extends BaseResponse
{
    /** 订单信息，或WAP支付地址 */
    public String getOrderInfo()
    {
        String orderInfo = get("orderinfo");
        return orderInfo != null ? orderInfo : get("payurl");
    }
}
