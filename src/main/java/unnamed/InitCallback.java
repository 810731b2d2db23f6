/*
 * Signals that SDK initialization has finished; PayLauncher implements it.
 */
package unnamed;

/**
 * 初始化完成后的回调
 */
public interface InitCallback
{
    void onInitialized();
}
