/*
 * Parses a JSON array of payment-method objects into PayMethodConfig entries, keeping the array
 * order.
 */
package unnamed;

import com.nordetia.sdk.bean.PayMethodConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析支付方式配置
 */
public class PayInfoParser
{
    public static List<PayMethodConfig> parseConfigs(String json)
    {
        List<PayMethodConfig> configs = new ArrayList<PayMethodConfig>();
        try
        {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject item = array.getJSONObject(i);
                PayMethodConfig config = new PayMethodConfig();
                // optString gives an empty string for a missing key, never null.
                config.setPaymethodchannel(item.optString("paymethodchannel"));
                config.setSuccessurl(item.optString("successurl"));
                configs.add(config);
            }
        }
        catch (JSONException e)
        {
            // All or nothing: a malformed array or a non-object element empties the list,
            // including entries already parsed.
            configs.clear();
        }
        return configs;
    }
}
