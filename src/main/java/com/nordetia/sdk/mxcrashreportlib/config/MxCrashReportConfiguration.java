/*
 * Fluent settings for crash reporting: the target URL, optional basic-auth credentials, timeouts
 * in milliseconds, extra HTTP headers and the fields a form report holds. Each setter returns this
 * so calls can be chained.
 */
package com.nordetia.sdk.mxcrashreportlib.config;

import com.nordetia.sdk.mxcrashreportlib.MxCrashReportField;

import java.util.HashMap;
import java.util.Map;

/**
 * Where and how crash reports are sent.
 */
public class MxCrashReportConfiguration {

	private MxCrashReportField[] customCrashReportFields = {};
	private String commitHttpUrl;
	private String basicAuthUserName;
	private String basicAuthPassword;
	/**
	 * In milliseconds: 5 seconds to connect and 20 seconds to read unless setTimeouts changes
	 * them.
	 */
	private int connectionTimeout = 5000;
	private int socketTimeout = 20000;
	/**
	 * The getter returns this live map, so headers added to it later still reach requests;
	 * setHttpHeaders stores the given reference as is.
	 */
	private Map<String, String> httpHeaders = new HashMap<String, String>();

	public MxCrashReportField[] getCustomCrashReportFields() {
		return customCrashReportFields;
	}

	/**
	 * @param fields the fields a FORM report holds; none means the defaults
	 */
	public MxCrashReportConfiguration setCustomCrashReportFields(MxCrashReportField... fields) {
		this.customCrashReportFields = fields;
		return this;
	}

	public String getCommitHttpUrl() {
		return commitHttpUrl;
	}

	public MxCrashReportConfiguration setCommitHttpUrl(String commitHttpUrl) {
		this.commitHttpUrl = commitHttpUrl;
		return this;
	}

	public String getBasicAuthUserName() {
		return basicAuthUserName;
	}

	public String getBasicAuthPassword() {
		return basicAuthPassword;
	}

	/**
	 * Sets both together; when a user name is set, HttpRequestUtils sends a null password as an
	 * empty one.
	 */
	public MxCrashReportConfiguration setBasicAuth(String userName, String password) {
		this.basicAuthUserName = userName;
		this.basicAuthPassword = password;
		return this;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public MxCrashReportConfiguration setTimeouts(int connectionTimeout, int socketTimeout) {
		this.connectionTimeout = connectionTimeout;
		this.socketTimeout = socketTimeout;
		return this;
	}

	public Map<String, String> getHttpHeaders() {
		return httpHeaders;
	}

	public MxCrashReportConfiguration setHttpHeaders(Map<String, String> httpHeaders) {
		this.httpHeaders = httpHeaders;
		return this;
	}
}
