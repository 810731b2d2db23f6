/*
 * Keeps one process-wide interceptor and uses Dexposed to hook Thread's static default-handler
 * setter and getter. setCrashReportInterceptor must be called before hookUncaughtExceptionMethod,
 * which throws if no interceptor is set or Dexposed cannot run on the device. After hooking, each
 * call to setDefaultUncaughtExceptionHandler first passes the new handler to the interceptor, and
 * getDefaultUncaughtExceptionHandler returns the interceptor itself. Both hooks look up the
 * interceptor through INSTANCE at call time, so replacing it later takes effect without hooking
 * again.
 */
package com.nordetia.sdk.mxcrashreportlib.interceptor;

import android.content.Context;

import com.nordetia.sdk.mxcrashreportlib.exception.MxCrashReportException;
import com.nordetia.sdk.mxcrashreportlib.utils.SingletonHolder;
import com.taobao.android.dexposed.DexposedBridge;
import com.taobao.android.dexposed.XC_MethodHook;
import com.taobao.android.dexposed.XC_MethodReplacement;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 
 * This is a proxy class.<br/>
 * 
 * It holds a {@link MxCrashReportInterceptorAbstract} instance that intercepts 'setDefaultUncaughtExceptionHandler'
 *  and 'getDefaultUncaughtExceptionHandler' operations.
 *
 */
public class MxCrashReportInterceptorProxy {
	
	/**
	 * create() supplies the object that INSTANCE.get() returns, which the hook callbacks below
	 * use.
	 */
	public static final SingletonHolder<MxCrashReportInterceptorProxy> INSTANCE = new SingletonHolder<MxCrashReportInterceptorProxy>() {
		@Override
		protected MxCrashReportInterceptorProxy create() {
			return new MxCrashReportInterceptorProxy();
		}
	};

	private MxCrashReportInterceptorAbstract crashReportInterceptor = null;
	
	public MxCrashReportInterceptorAbstract getCrashReportInterceptor() {
		return crashReportInterceptor;
	}
	
	public MxCrashReportInterceptorProxy setCrashReportInterceptor(MxCrashReportInterceptorAbstract crashReportInterceptor) {
		this.crashReportInterceptor = crashReportInterceptor;
		return this;
	}
	
	/**
	 * 初始化开启拦截UncaughtExpection方法
	 * 
	 * @param context
	 * @throws MxCrashReportException
	 */
	public final void hookUncaughtExceptionMethod(Context context) throws MxCrashReportException {
		
		// start init '#setDefaultUncaughtExceptionHandler' and '#getDefaultUncaughtExceptionHandler'
		
		if (crashReportInterceptor == null) {
			throw new MxCrashReportException("[init] Please set CrashReportInterceptor first!");
		}
		// Checked before any hooking, so a failure here leaves both Thread methods untouched.
		if (!DexposedBridge.canDexposed(context)) {
			throw new MxCrashReportException("[init] DexposedBridge init failed...");
		}
		// A before-hook runs ahead of the real setter and sets no result, so the real default
		// handler is still updated afterwards.
		DexposedBridge.findAndHookMethod(Thread.class, "setDefaultUncaughtExceptionHandler", UncaughtExceptionHandler.class, new XC_MethodHook() {
			protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
				// If the interceptor is later set back to null, this line throws a
				// NullPointerException inside every hooked setter call.
				INSTANCE.get().getCrashReportInterceptor().setDefaultUncaughtExceptionHandler((UncaughtExceptionHandler) param.args[0]);
			}
		});
		// A replacement hook skips the real getter entirely, so callers always see the
		// interceptor, never the stored handler.
		DexposedBridge.findAndHookMethod(Thread.class, "getDefaultUncaughtExceptionHandler", new XC_MethodReplacement() {
			protected Object replaceHookedMethod(MethodHookParam param) throws Throwable {
				return INSTANCE.get().getCrashReportInterceptor();
			}
		});
	}
}
