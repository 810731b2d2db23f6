/*
 * Makes a fresh random UUID string on every call and stores nothing.
 */
package unnamed;

import java.util.UUID;

/**
 * 设备标识
 */
public class DeviceUtils
{
    public static String newDeviceId()
    {
        return UUID.randomUUID().toString();
    }
}
