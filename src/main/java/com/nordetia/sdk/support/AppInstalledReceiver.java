/*
 * Broadcast receiver that calls the stored install listener when the package
 * com.nordetia.android.hunter has just been installed.
 */
package com.nordetia.sdk.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.InstallListener;

/**
 * 支付插件安装完成的广播
 */
public class AppInstalledReceiver extends BroadcastReceiver
{
    private InstallListener listener;

    public void setInstallListener(InstallListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Both the action and the exact data string must match; setInstallListener must have run
        // before such a broadcast arrives.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                && "package:com.nordetia.android.hunter".equals(intent.getDataString()))
        {
            listener.onInstalled();
        }
    }
}
