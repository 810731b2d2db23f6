/*
 * Fetches a fresh pay URL off the main thread: a loading dialog shows first, the background step
 * posts the params to the rebind endpoint and parses a PayResponse, and the main-thread finish
 * dismisses the dialog and sends message 10 to the handler with the result map in its data.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nordetia.sdk.activity.NetProgressDialog;

import java.util.HashMap;

/**
 * 重新绑卡：取得新的支付地址
 */
public class RebindTask extends AsyncTask<Void, Void, HashMap<String, String>>
{
    private final String params;

    private final Handler handler;

    private final NetProgressDialog dialog;

    public RebindTask(Activity activity, String params, Handler handler)
    {
        this.params = params;
        this.handler = handler;
        dialog = new NetProgressDialog(activity, "\u6b63\u5728\u52a0\u8f7d...");
    }

    @Override
    protected void onPreExecute()
    {
        dialog.show();
    }

    @Override
    protected HashMap<String, String> doInBackground(Void... voids)
    {
        // The map stays empty on a non-success code or any exception, so a missing payurl key is
        // the only sign of failure the handler gets.
        HashMap<String, String> result = new HashMap<String, String>();
        PayResponse response = new PayResponse();
        try
        {
            response.parse(HttpUtils.post("https://sdk.payhost.example/api/rebind.htm", params));
            if (ResponseCodes.SUCCESS.getValue().equals(response.getCode()))
            {
                result.put("payurl", response.getOrderInfo());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result)
    {
        // The message is sent even when the map is empty.
        dialog.dismiss();
        Message msg = handler.obtainMessage(10);
        Bundle data = new Bundle();
        data.putSerializable("getSubmitResult", result);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
