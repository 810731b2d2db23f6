/*
 * Global static slot for the game's paying Activity, set from outside.
 */
package org.common;

import android.app.Activity;

/**
 * 游戏的支付入口持有的Activity
 */
public class PayHelper
{
    public static Activity activity;
}
