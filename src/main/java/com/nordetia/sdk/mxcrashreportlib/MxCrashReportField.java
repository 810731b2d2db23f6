/*
 * Keys of a crash report; their constant names become the JSON keys in toJSON.
 */
package com.nordetia.sdk.mxcrashreportlib;

/**
 * Fields of a crash report.
 */
public enum MxCrashReportField {
	REPORT_ID, APP_START_DATE, USER_CRASH_DATE, PACKAGE_NAME, APP_VERSION_NAME, ANDROID_VERSION, PHONE_MODEL, STACK_TRACE, THREAD_DETAILS
}
