/*
 * Contract for delivering one finished crash report from a context.
 */
package com.nordetia.sdk.mxcrashreportlib.sender;

import android.content.Context;

import com.nordetia.sdk.mxcrashreportlib.collector.MxCrashReportData;

public interface IMxCrashReportSender {

	void send(Context context, MxCrashReportData report);
}
