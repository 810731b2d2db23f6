/*
 * Keeps one process-wide Context for code with no Activity at hand, and maps resource names to ids
 * at run time in the calling context's own package.
 */
package unnamed;

import android.content.Context;

/**
 * 保存应用Context，并按名字查找资源id
 */
public class ResUtils
{
    private static Context appContext;

    public static void setAppContext(Context context)
    {
        appContext = context;
    }

    public static Context getAppContext()
    {
        return appContext;
    }

    public static int getLayoutId(Context context, String name)
    {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name)
    {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name)
    {
        return getIdentifier(context, name, "string");
    }

    private static int getIdentifier(Context context, String name, String type)
    {
        // getIdentifier gives 0 when no resource of that name and type exists, rather than
        // throwing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
