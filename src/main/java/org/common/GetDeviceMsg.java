/*
 * Global static slot for an Activity, shared by whoever sets it.
 */
package org.common;

import android.app.Activity;

/**
 * 设备信息持有的Activity
 */
public class GetDeviceMsg
{
    public static Activity m_Activity;
}
