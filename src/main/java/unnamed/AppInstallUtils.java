/*
 * Checks whether a package is installed and reads the first signing certificate of an installed
 * package or an APK file as text, with one sentinel string for every failure.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用安装状态和签名
 */
public class AppInstallUtils
{
    public static boolean isAppInstalled(Context context, String packageName)
    {
        try
        {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /** APK 文件的签名 */
    public static String getApkSignature(Context context, String apkPath)
    {
        // getPackageArchiveInfo returns null for an unreadable file, which getSignature turns into
        // the sentinel.
        return getSignature(context.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_SIGNATURES));
    }

    /** 已安装应用的签名 */
    public static String getInstalledSignature(Context context, String packageName)
    {
        try
        {
            return getSignature(context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // A missing package takes the same path as a null PackageInfo and gives the sentinel
            // string.
            return getSignature(null);
        }
    }

    private static String getSignature(PackageInfo info)
    {
        if (info == null || info.signatures == null || info.signatures.length == 0)
        {
            return "INVALID_PACKAGE_NAME";
        }
        // Only the first signature is used; toCharsString gives its bytes as hex text.
        return info.signatures[0].toCharsString();
    }
}
