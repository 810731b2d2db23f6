/*
 * Contract for building the crash interceptor from the context, the configuration, the handler
 * installed before it, and whether exceptions go on to that handler.
 */
package com.nordetia.sdk.mxcrashreportlib.interceptor;

import android.content.Context;

import com.nordetia.sdk.mxcrashreportlib.config.MxCrashReportConfiguration;

import java.lang.Thread.UncaughtExceptionHandler;

public interface IMxCrashReportInterceptorFactory {

	MxCrashReportInterceptorAbstract makeCrashReportInterceptor(Context context, MxCrashReportConfiguration mxcrConfig,
			UncaughtExceptionHandler currentDefaultUncaughtExceptionHandler, boolean isDispatchUncaughtExceptionToDefaultHandler);
}
