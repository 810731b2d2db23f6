/*
 * Turns a filled builder into report data through the factory and sends it with a new
 * MxCrashReportSenderHttp set to POST and FORM, all synchronously on the thread that calls build.
 */
package com.nordetia.sdk.mxcrashreportlib.builder;

import android.content.Context;

import com.nordetia.sdk.mxcrashreportlib.collector.MxCrashReportDataFactory;
import com.nordetia.sdk.mxcrashreportlib.config.MxCrashReportConfiguration;
import com.nordetia.sdk.mxcrashreportlib.sender.MxCrashReportSenderHttp;

/**
 * Makes a report and sends it, on the calling thread.
 */
public class MxCrashReportExecutor {

	private final Context context;
	private final MxCrashReportConfiguration config;
	private final MxCrashReportDataFactory dataFactory;

	public MxCrashReportExecutor(Context context, MxCrashReportConfiguration config, MxCrashReportDataFactory dataFactory) {
		this.context = context;
		this.config = config;
		this.dataFactory = dataFactory;
	}

	/**
	 * Package-private, so reports come in only through MxCrashReportBuilder.build; a new sender is
	 * made for every report, and any delay in sending blocks the caller.
	 */
	void execute(MxCrashReportBuilder builder) {
		new MxCrashReportSenderHttp(config, MxCrashReportSenderHttp.Method.POST, MxCrashReportSenderHttp.Type.FORM, null)
				.send(context, dataFactory.createCrashData(builder.uncaughtException, builder.uncaughtExceptionThread));
	}
}
