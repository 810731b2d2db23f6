package unnamed;

/**
 * 汇付宝下单应答
 */
public class HeepayResponse extends BaseResponse
{
    public String d()
    {
        return get("token_id");
    }

    public String e()
    {
        return get("agent_id");
    }

    public String f()
    {
        return get("agent_bill_id");
    }
}
