/*
 * Reply whose token, agent and bill ids are read by key, each null when absent.
 */
package unnamed;

/**
 * 汇付宝下单应答
 */
public class HeepayResponse extends BaseResponse
{
    public String getTokenId()
    {
        return get("token_id");
    }

    public String getAgentId()
    {
        return get("agent_id");
    }

    public String getAgentBillId()
    {
        return get("agent_bill_id");
    }
}
