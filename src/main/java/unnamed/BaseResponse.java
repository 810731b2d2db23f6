/*
 * Wraps a server JSON reply and serves its string and boolean fields by key; subclasses add named
 * getters.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器应答：返回码和消息
 */
public class BaseResponse
{
    /**
     * Starts as an empty object, so getters return null or false until parse succeeds; a failed
     * parse keeps the previous object.
     */
    private JSONObject json = new JSONObject();

    void parse(String text) throws JSONException
    {
        json = new JSONObject(text);
    }

    protected String get(String key)
    {
        return json.optString(key, null);
    }

    protected boolean getBoolean(String key)
    {
        return json.optBoolean(key);
    }

    public String getCode()
    {
        return get("code");
    }

    public String getMessage()
    {
        return get("message");
    }
}
