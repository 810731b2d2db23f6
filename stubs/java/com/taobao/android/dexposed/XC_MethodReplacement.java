package com.taobao.android.dexposed;

/**
 * Stand-in for Dexposed's method replacement (see DexposedBridge).
 */
public abstract class XC_MethodReplacement extends XC_MethodHook {

    protected abstract Object replaceHookedMethod(MethodHookParam param) throws Throwable;

    @Override
    public Object call(Object... args) throws Throwable {
        MethodHookParam param = new MethodHookParam();
        param.args = args;
        // Returns the replacement's value directly instead of setting it as the hooked call's
        // result.
        return replaceHookedMethod(param);
    }
}
