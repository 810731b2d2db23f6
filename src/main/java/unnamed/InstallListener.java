/*
 * Called by AppInstalledReceiver once the watched package is installed.
 */
package unnamed;

/**
 * 插件安装完成的回调
 */
public interface InstallListener
{
    void onInstalled();
}
