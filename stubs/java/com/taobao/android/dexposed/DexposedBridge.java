package com.taobao.android.dexposed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Dexposed's runtime hooking: no method is really hooked. Each hook is recorded under
 * "Class#method", so that it can be run through {@link XC_MethodHook#call(Object...)}.
 */
public final class DexposedBridge {

    public static final Map<String, XC_MethodHook> HOOKS = new HashMap<String, XC_MethodHook>();

    public static boolean canDexposed(Context context) {
        // Always true here; Dexposed's check can report that the device does not support hooking.
        return true;
    }

    /** The last of parameterTypesAndCallback is the hook. */
    public static void findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        HOOKS.put(clazz.getName() + "#" + methodName,
                (XC_MethodHook) parameterTypesAndCallback[parameterTypesAndCallback.length - 1]);
    }
}
