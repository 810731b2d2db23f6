/*
 * Base for uncaught-exception handlers: a subclass decides in handleUncaughtException, and
 * uncaughtException forwards to the earlier handler only when that returns true.
 */
package com.nordetia.sdk.mxcrashreportlib.interceptor;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * Handles an uncaught exception, then passes it on to the previous handler when asked to.
 */
public abstract class MxCrashReportInterceptorAbstract implements UncaughtExceptionHandler {

	private UncaughtExceptionHandler defaultUncaughtExceptionHandler;
	/**
	 * Stored for subclasses; the forwarding step in uncaughtException does not read it.
	 */
	protected final boolean isDispatchUncaughtExceptionToDefaultHandler;

	/**
	 * Both short constructors chain to the full one, defaulting to no earlier handler and false.
	 */
	public MxCrashReportInterceptorAbstract() {
		this(null);
	}

	public MxCrashReportInterceptorAbstract(UncaughtExceptionHandler defaultUncaughtExceptionHandler) {
		this(defaultUncaughtExceptionHandler, false);
	}

	public MxCrashReportInterceptorAbstract(UncaughtExceptionHandler defaultUncaughtExceptionHandler, boolean isDispatchUncaughtExceptionToDefaultHandler) {
		this.defaultUncaughtExceptionHandler = defaultUncaughtExceptionHandler;
		this.isDispatchUncaughtExceptionToDefaultHandler = isDispatchUncaughtExceptionToDefaultHandler;
	}

	public void setDefaultUncaughtExceptionHandler(UncaughtExceptionHandler handler) {
		this.defaultUncaughtExceptionHandler = handler;
	}

	/**
	 * @return whether the exception goes on to the previous handler
	 */
	public abstract boolean handleUncaughtException(Thread t, Throwable e);

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Handling always runs first; with no earlier handler set, the exception stops here even
		// when handling returns true.
		if (handleUncaughtException(t, e) && defaultUncaughtExceptionHandler != null) {
			defaultUncaughtExceptionHandler.uncaughtException(t, e);
		}
	}
}
