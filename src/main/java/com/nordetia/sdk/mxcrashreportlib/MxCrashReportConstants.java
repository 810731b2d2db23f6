/*
 * Fallback list of report fields; it leaves out both date fields and THREAD_DETAILS, which
 * MxCrashReportDataFactory still fills.
 */
package com.nordetia.sdk.mxcrashreportlib;

public final class MxCrashReportConstants {

	/**
	 * Fields sent when the configuration names none.
	 */
	public static final MxCrashReportField[] DEFAULT_REPORT_FIELDS = { MxCrashReportField.REPORT_ID,
			MxCrashReportField.PACKAGE_NAME, MxCrashReportField.APP_VERSION_NAME, MxCrashReportField.ANDROID_VERSION,
			MxCrashReportField.PHONE_MODEL, MxCrashReportField.STACK_TRACE };
}
