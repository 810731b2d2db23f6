/*
 * Reads an installed package's version name and builds file paths under external storage, creating
 * the folder along the way.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * 应用版本和存储路径
 */
public class AppUtils
{
    /** 已安装应用的版本名，未安装为空 */
    public static String getVersionName(Context context, String packageName)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return "";
        }
    }

    /** 外部存储下的文件路径，目录不存在则创建 */
    public static String getExternalPath(String dir, String fileName)
    {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        // mkdirs creates every missing level and its result is ignored; dir pay and file a.apk
        // give <external storage>/pay/a.apk.
        folder.mkdirs();
        return new File(folder, fileName).getPath();
    }
}
