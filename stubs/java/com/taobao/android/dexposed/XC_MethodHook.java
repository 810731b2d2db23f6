package com.taobao.android.dexposed;

/**
 * Stand-in for Dexposed's method hook (see DexposedBridge).
 */
public abstract class XC_MethodHook {

    public static class MethodHookParam {
        public Object[] args;
    }

    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    /** Runs the hook as a call of the hooked method with these arguments would. */
    public Object call(Object... args) throws Throwable {
        MethodHookParam param = new MethodHookParam();
        param.args = args;
        beforeHookedMethod(param);
        // Always null: no original method runs, unlike with a Dexposed hook.
        return null;
    }
}
