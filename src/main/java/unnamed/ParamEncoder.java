/*
 * Turns a BaseParam or a Map into JSON text, with null giving {}; any other type fails the Map
 * cast.
 */
package unnamed;

import org.json.JSONObject;

import java.util.Map;

/**
 * 请求参数编码为JSON
 */
public class ParamEncoder
{
    public static String encode(Object obj)
    {
        if (obj == null)
        {
            return "{}";
        }
        Map<?, ?> values = obj instanceof BaseParam ? ((BaseParam) obj).toMap() : (Map<?, ?>) obj;
        return new JSONObject(values).toString();
    }
}
