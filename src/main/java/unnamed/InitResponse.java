/*
 * Initialization reply read by key: strings are null when absent, and the share flag is false when
 * absent.
 */
package unnamed;

/**
 * 初始化应答
 */
public class InitResponse extends BaseResponse
{
    /** 支付方式配置(JSON) */
    public String getPayInfos()
    {
        return get("payinfos");
    }

    /** 商户名称 */
    public String getFirmName()
    {
        return get("firmname");
    }

    /** 是否开启分享 */
    public boolean isOpenShare()
    {
        return getBoolean("openshare");
    }

    /** 插件版本 */
    public String getPluginVersion()
    {
        return get("pluginversion");
    }

    /** 插件下载地址 */
    public String getPluginUrl()
    {
        return get("pluginurl");
    }
}
