/*
 * Once initialization completes, copies the saved partner and app ids into the order and opens
 * PayActivity with it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nordetia.sdk.activity.PayActivity;
import com.nordetia.sdk.bean.PayParam;

/**
 * 打开收银台
 */
public class PayLauncher implements InitCallback
{
    private final Activity activity;

    private final PayParam payParam;

    public PayLauncher(Activity activity, PayParam payParam)
    {
        this.activity = activity;
        this.payParam = payParam;
    }

    @Override
    public void onInitialized()
    {
        SharedPreferences preferences = activity.getSharedPreferences("fanwei_pay", Context.MODE_PRIVATE);
        // The ids come from the private preferences file fanwei_pay and are empty when never
        // saved; this changes the caller's PayParam itself.
        payParam.setPartnerid(preferences.getString("partnerid", ""));
        payParam.setAppid(preferences.getString("appid", ""));
        Intent intent = new Intent(activity, PayActivity.class);
        // Passed as a Serializable extra, which works through BaseParam.
        intent.putExtra("key", payParam);
        activity.startActivity(intent);
    }
}
