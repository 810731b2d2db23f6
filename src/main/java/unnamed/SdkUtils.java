/*
 * Small helpers for the pay screens: a network check that tells the user when offline, a manifest
 * meta-data lookup through the stored application Context, and a short Toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.nordetia.sdk.hotfix.DownloaderUtils;

/**
 * 网络检查、meta-data 和 Toast
 */
public class SdkUtils
{
    /** 是否有网络，没有则提示 */
    public static boolean checkNetwork(Activity activity)
    {
        if (DownloaderUtils.checkNetworkAvailable())
        {
            return true;
        }
        showToast(activity, activity.getString(ResUtils.getStringId(activity, "network_not_available")));
        return false;
    }

    /** 清单里的 meta-data 值 */
    public static String getMetaData(String key)
    {
        // ResUtils.setAppContext must have run; with a null context the next call throws a
        // NullPointerException, which is not caught here.
        Context context = ResUtils.getAppContext();
        try
        {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Null when the manifest has no meta-data or no such key.
            return metaData == null ? null : metaData.getString(key);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
    }

    public static void showToast(Activity activity, String text)
    {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
