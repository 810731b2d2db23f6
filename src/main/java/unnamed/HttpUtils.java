/*
 * Posts JSON text to the payment server, either synchronously or on a fresh background thread that
 * parses the reply into the caller's response object and hands it to a callback. The synchronous
 * post lets the payhost.url system property replace the built-in host prefix before connecting.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求：在后台线程POST参数，把JSON应答填入response
 */
public class HttpUtils
{
    /** 系统属性：替换支付服务器地址 */
    public static final String HOST_PROPERTY = "payhost.url";

    private static final String HOST = "https://sdk.payhost.example";

    public static <T extends BaseResponse> void post(Context context, final ResultCallback<T> callback,
            final String url, final String params, final T response)
    {
        // 请求线程带Looper，回调里可以弹Toast
        final HandlerThread thread = new HandlerThread("pay-http");
        // Each call starts its own HandlerThread and ends it with quitSafely after the callback
        // returns.
        thread.start();
        new Handler(thread.getLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                // Stays null on any network, HTTP status or JSON failure, so the callback receives
                // either the filled response object or null.
                T result = null;
                try
                {
                    response.parse(post(url, params));
                    result = response;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                callback.onCompleted(result);
                thread.quitSafely();
            }
        });
    }

    /** 同步POST，返回应答文本 */
    public static String post(String url, String params) throws IOException
    {
        String host = System.getProperty(HOST_PROPERTY);
        if (host != null)
        {
            // Only the HOST prefix is swapped; a path such as /api/query.htm stays as given.
            url = url.replace(HOST, host);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            // For an HTTP error status getInputStream throws IOException, which reaches the caller
            // after the finally block disconnects.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // The body is decoded as UTF-8 only after all bytes arrive, so a multibyte character
            // split across reads stays intact.
            while ((count = in.read(buffer)) > 0)
            {
                body.write(buffer, 0, count);
            }
            in.close();
            return body.toString("UTF-8");
        }
        finally
        {
            connection.disconnect();
        }
    }
}
