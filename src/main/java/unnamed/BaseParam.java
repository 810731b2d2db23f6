/*
 * Base for request beans: it is Serializable and can turn its own fields into a map that
 * ParamEncoder writes as JSON.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 参数Bean的基类
 */
public class BaseParam implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Bean的字段值 */
    public Map<String, Object> toMap()
    {
        Map<String, Object> values = new HashMap<String, Object>();
        // getDeclaredFields sees only the runtime class's own fields, not those of superclasses;
        // statics such as serialVersionUID are skipped and null values left out, so payid A1 with
        // all else null gives {payid=A1}.
        for (Field field : getClass().getDeclaredFields())
        {
            if (Modifier.isStatic(field.getModifiers()))
            {
                continue;
            }
            field.setAccessible(true);
            try
            {
                Object value = field.get(this);
                if (value != null)
                {
                    values.put(field.getName(), value);
                }
            }
            catch (IllegalAccessException e)
            {
            }
        }
        return values;
    }
}
