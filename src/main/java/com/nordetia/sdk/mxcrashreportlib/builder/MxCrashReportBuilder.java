/*
 * Fluent holder for the crashing throwable and thread; the executor reads both package-private
 * fields directly, so both setters should run before build.
 */
package com.nordetia.sdk.mxcrashreportlib.builder;

/**
 * Collects what a report is made of; build hands it to an executor.
 */
public class MxCrashReportBuilder {

	Throwable uncaughtException;
	Thread uncaughtExceptionThread;

	public MxCrashReportBuilder setUncaughtException(Throwable e) {
		this.uncaughtException = e;
		return this;
	}

	public MxCrashReportBuilder setUncaughtExceptionThread(Thread t) {
		this.uncaughtExceptionThread = t;
		return this;
	}

	public void build(MxCrashReportExecutor executor) {
		executor.execute(this);
	}
}
