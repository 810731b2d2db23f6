/*
 * Gathers one crash's report: a random report id, start and crash times, package, version, OS
 * release, device model, the full stack trace, and the thread's id and name. Every call builds a
 * fresh MxCrashReportData, so reports share no state apart from the stored start time.
 */
package com.nordetia.sdk.mxcrashreportlib.collector;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nordetia.sdk.mxcrashreportlib.MxCrashReportField;
import com.nordetia.sdk.mxcrashreportlib.config.MxCrashReportConfiguration;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Makes the report of one uncaught exception.
 */
public class MxCrashReportDataFactory {

	private final Context context;
	private final Calendar appStartDate;

	public MxCrashReportDataFactory(Context context, MxCrashReportConfiguration config, Calendar appStartDate) {
		this.context = context;
		this.appStartDate = appStartDate;
	}

	public MxCrashReportData createCrashData(Throwable e, Thread thread) {
		// A new formatter on each call, since SimpleDateFormat keeps mutable state; the pattern
		// gives milliseconds and a numeric zone offset such as +0800.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
		MxCrashReportData data = new MxCrashReportData();
		data.put(MxCrashReportField.REPORT_ID, UUID.randomUUID().toString());
		data.put(MxCrashReportField.APP_START_DATE, format.format(appStartDate.getTime()));
		data.put(MxCrashReportField.USER_CRASH_DATE, format.format(new Date()));
		data.put(MxCrashReportField.PACKAGE_NAME, context.getPackageName());
		// If the package lookup fails, APP_VERSION_NAME is simply absent from the report.
		try {
			data.put(MxCrashReportField.APP_VERSION_NAME,
					context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		data.put(MxCrashReportField.ANDROID_VERSION, Build.VERSION.RELEASE);
		data.put(MxCrashReportField.PHONE_MODEL, Build.MODEL);
		StringWriter stackTrace = new StringWriter();
		// printStackTrace also writes each cause and suppressed exception, so the text holds the
		// whole chain.
		e.printStackTrace(new PrintWriter(stackTrace));
		data.put(MxCrashReportField.STACK_TRACE, stackTrace.toString());
		data.put(MxCrashReportField.THREAD_DETAILS, "id=" + thread.getId() + "\nname=" + thread.getName());
		return data;
	}
}
