/*
 * Immutable singly linked node that pairs an Activity with the next node, null at the end.
 */
package unnamed;

import android.app.Activity;

/**
 * 打开着的支付界面链
 */
public class ActivityWrapper
{
    final Activity activity;

    final ActivityWrapper next;

    public ActivityWrapper(Activity activity, ActivityWrapper next)
    {
        this.activity = activity;
        this.next = next;
    }
}
