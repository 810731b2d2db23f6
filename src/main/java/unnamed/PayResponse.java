package unnamed;

/**
 * 下单应答
 */
public class PayResponse extends BaseResponse
{
    /** 订单信息，或WAP支付地址 */
    public String d()
    {
        return get("orderinfo") != null ? get("orderinfo") : get("payurl");
    }
}
