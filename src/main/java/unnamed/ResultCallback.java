/*
 * Subclasses usually override only onCompletedUIBiz, whose default does nothing; a fresh
 * main-looper Handler per reply does the thread switch, and overriding onCompleted skips it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 请求结果回调：onCompleted 在请求线程上执行，默认转到UI线程的 onCompletedUIBiz
 */
public class ResultCallback<T>
{
    public void onCompleted(final T response)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                onCompletedUIBiz(response);
            }
        });
    }

    public void onCompletedUIBiz(T response)
    {
    }
}
