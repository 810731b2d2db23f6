package unnamed;

/**
 * 初始化应答
 */
public class o extends BaseResponse
{
    /** 支付方式配置(JSON) */
    public String d()
    {
        return get("payinfos");
    }

    /** 商户名称 */
    public String e()
    {
        return get("firmname");
    }

    /** 是否开启分享 */
    public boolean f()
    {
        return getBoolean("openshare");
    }

    /** 插件版本 */
    public String g()
    {
        return get("pluginversion");
    }

    /** 插件下载地址 */
    public String h()
    {
        return get("pluginurl");
    }
}
