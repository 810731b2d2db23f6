package unnamed;

import java.util.UUID;

/**
 * 设备标识
 */
public class ak
{
    public static String a()
    {
        return UUID.randomUUID().toString();
    }
}
