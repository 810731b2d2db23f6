/*
 * Records uncaught exceptions as crash reports through an interceptor built by the factory.
 * makeCrashReportInterceptor constructs the inner interceptor with the previous default handler
 * and the dispatch flag, then calls initCrashReportDataFactory, which wires a data factory and an
 * executor from the context and configuration. handleUncaughtException then builds a report from
 * the exception and thread with that executor, so it relies on initialization having run first.
 */
package com.nordetia.sdk.mxcrashreportlib.interceptor;

import android.content.Context;

import com.nordetia.sdk.mxcrashreportlib.builder.MxCrashReportBuilder;
import com.nordetia.sdk.mxcrashreportlib.builder.MxCrashReportExecutor;
import com.nordetia.sdk.mxcrashreportlib.collector.MxCrashReportDataFactory;
import com.nordetia.sdk.mxcrashreportlib.config.MxCrashReportConfiguration;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.GregorianCalendar;

public final class MxCrashReportInterceptorFactoryDefault implements IMxCrashReportInterceptorFactory {

	@Override
	public MxCrashReportInterceptorAbstract makeCrashReportInterceptor(Context context, MxCrashReportConfiguration mxcrConfig, UncaughtExceptionHandler currentDefaultUncaughtExceptionHandler, boolean isDispatchUncaughtExceptionToDefaultHandler) {
		// The inner class is not static, so this call implicitly binds the new interceptor to this
		// factory instance.
		return new MxCrashReportInterceptorDefault(currentDefaultUncaughtExceptionHandler, isDispatchUncaughtExceptionToDefaultHandler).initCrashReportDataFactory(context, mxcrConfig);
	}

	public final class MxCrashReportInterceptorDefault extends MxCrashReportInterceptorAbstract {

		private Context context = null;
		private MxCrashReportDataFactory crashReportDataFactory = null;
		private MxCrashReportExecutor crashReportExecutor = null;

		public MxCrashReportInterceptorDefault() {
			super();
		}

		public MxCrashReportInterceptorDefault(UncaughtExceptionHandler currentDefaultUncaughtExceptionHandler) {
			super(currentDefaultUncaughtExceptionHandler);
		}
		
		public MxCrashReportInterceptorDefault(UncaughtExceptionHandler currentDefaultUncaughtExceptionHandler, boolean isDispatchUncaughtExceptionToDefaultHandler) {
			super(currentDefaultUncaughtExceptionHandler, isDispatchUncaughtExceptionToDefaultHandler);
		}

		@Override
		public boolean handleUncaughtException(Thread t, Throwable e) {
			new MxCrashReportBuilder().setUncaughtException(e).setUncaughtExceptionThread(t).build(crashReportExecutor);
			// Returns the flag fixed at construction, so every exception gets the same answer
			// whatever its type or thread.
			return isDispatchUncaughtExceptionToDefaultHandler;
		}
		
		public MxCrashReportInterceptorDefault initCrashReportDataFactory(Context context, MxCrashReportConfiguration mxcrConfig) {
			this.context = context;
			// The calendar is created once here, at initialization, rather than when a crash
			// occurs.
			crashReportDataFactory = new MxCrashReportDataFactory(context, mxcrConfig, new GregorianCalendar());
			// The executor shares the data factory created just above, so both must be rebuilt
			// together if either changes.
			crashReportExecutor = new MxCrashReportExecutor(context, mxcrConfig, crashReportDataFactory);
			return this;
		}
	}

}
