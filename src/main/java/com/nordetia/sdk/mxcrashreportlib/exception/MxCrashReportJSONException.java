/*
 * Checked exception that wraps the cause of a failed JSON conversion.
 */
package com.nordetia.sdk.mxcrashreportlib.exception;

public class MxCrashReportJSONException extends Exception {

	private static final long serialVersionUID = 1L;

	public MxCrashReportJSONException(Throwable cause) {
		super(cause);
	}
}
