/*
 * Checked exception for crash-report failures that carries only a message.
 */
package com.nordetia.sdk.mxcrashreportlib.exception;

public class MxCrashReportException extends Exception {

	private static final long serialVersionUID = 1L;

	public MxCrashReportException(String message) {
		super(message);
	}
}
