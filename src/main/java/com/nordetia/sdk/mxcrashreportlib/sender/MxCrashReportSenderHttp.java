package com.nordetia.sdk.mxcrashreportlib.sender;

import android.content.Context;
import android.net.Uri;

import com.nordetia.sdk.mxcrashreportlib.MxCrashReportConstants;
import com.nordetia.sdk.mxcrashreportlib.MxCrashReportField;
import com.nordetia.sdk.mxcrashreportlib.collector.MxCrashReportData;
import com.nordetia.sdk.mxcrashreportlib.config.MxCrashReportConfiguration;
import com.nordetia.sdk.mxcrashreportlib.exception.MxCrashReportJSONException;
import com.nordetia.sdk.mxcrashreportlib.utils.FunctionalUtils;
import com.nordetia.sdk.mxcrashreportlib.utils.HttpRequestUtils;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MxCrashReportSenderHttp implements IMxCrashReportSender {

	/**
	 * Represents supported HTTP request methods for POSTing crash reports.
	 */
	public static enum Method {
		/**
		 * POSTs to a specified url
		 */
		POST,
		/**
		 * PUTs to a specifed "folder" url, report id added to end
		 */
		PUT
	}

	/**
	 * Represents supported type of content for POST/PUTs.
	 */
	public static enum Type {
		/**
		 * Send report as a Form using 'application/x-www-form-urlencoded' Content-Type
		 */
		FORM {
			@Override
			public String getContentType() {
				return "application/x-www-form-urlencoded";
			}
		},
		/**
		 * Send report as JSON using 'application/json' Content-Type
		 */
		JSON {
			@Override
			public String getContentType() {
				return "application/json";
			}
		};

		abstract public String getContentType();
	}

	private final MxCrashReportConfiguration crashReportConfiguration;

	private final Method method;
	private final Type type;
	private final Uri commitHttpUrl;
	private String username;
	private String password;

	/**
	 * Constructor.
	 *
	 * @param config
	 *            MxCrashReportConfiguration instance to use as a source for ReportField data
	 * @param method
	 *            HTTP Method to use to submit the report
	 * @param type
	 *            The content type to POST
	 * @param commitHttpUrl
	 *            The URL of the form or other listener for crash PUTs/POSTs
	 */
	public MxCrashReportSenderHttp(MxCrashReportConfiguration config, Method method, Type type,
			String commitHttpUrl) {
		this.crashReportConfiguration = config;
		this.method = method;
		this.type = type;
		// A null URL is kept null so that send falls back to the configured URL, read again on
		// each send.
		this.commitHttpUrl = commitHttpUrl == null ? null : Uri.parse(commitHttpUrl);
		this.username = null;
		this.password = null;
	}

	/**
	 * @param in Map of keys and values to remap.
	 * @return Map holding the configured report fields, keyed by field name.
	 */
	private Map<String, String> _remap(Map<MxCrashReportField, String> in) {
		final MxCrashReportField[] reportFields = crashReportConfiguration.getCustomCrashReportFields();
		// An empty custom field list means the default field set is sent.
		final MxCrashReportField[] collectionFields = (reportFields.length == 0) ? MxCrashReportConstants.DEFAULT_REPORT_FIELDS
				: reportFields;
		Map<String, String> out = new HashMap<String, String>(in.size());
		for (MxCrashReportField field : collectionFields) {
			// Fields missing from the report are still sent, with a null value.
			out.put(field.toString(), in.get(field));
		}
		return out;
	}

	@Override
	public void send(Context context, MxCrashReportData report) {
		try {
			// Build the appropriate URL
			final URL reportUrl;
			if (commitHttpUrl == null) {
				// A malformed URL throws MalformedURLException, an IOException, so the report is
				// silently dropped.
				reportUrl = new URL(crashReportConfiguration.getCommitHttpUrl());
			} else {
				reportUrl = new URL(commitHttpUrl.toString());
			}
			String username = null;
			// Credentials from setBasicAuth override the configuration; passing null to it falls
			// back to the configured values.
			if (this.username != null) {
				username = this.username;
			} else if (!FunctionalUtils.isNull(crashReportConfiguration.getBasicAuthUserName())) {
				username = crashReportConfiguration.getBasicAuthUserName();
			}
			String password = null;
			if (this.password != null) {
				password = this.password;
			} else if (!FunctionalUtils.isNull(crashReportConfiguration.getBasicAuthPassword())) {
				password = crashReportConfiguration.getBasicAuthPassword();
			}

			final HttpRequestUtils requester = new HttpRequestUtils(crashReportConfiguration);

			requester.setConnectionTimeout(crashReportConfiguration.getConnectionTimeout())
					.setSocketTimeout(crashReportConfiguration.getSocketTimeout())
					.setLogin(username).setPassword(password)
					.setHeaders(crashReportConfiguration.getHttpHeaders());

			// Generate report body depending on requested type
			final String reportAsString;
			switch (type) {
			case JSON:
				// JSON sends the whole report; toJSON failures are caught below and the report is
				// dropped.
				reportAsString = report.toJSON().toString();
				break;
			case FORM:
			// Any type other than JSON is sent as a form, which holds only the remapped configured
			// fields.
			default:
				reportAsString = FunctionalUtils.getParamsAsFormString(_remap(report));
				break;
			}

			// Adjust URL depending on method
			final URL targetUrl;
			switch (method) {
			case PUT:
				// PUT targets one resource per report. For example, a base ending in /reports with
				// report id 42 becomes /reports/42.
				targetUrl = new URL(reportUrl.toString() + '/' + report.getProperty(MxCrashReportField.REPORT_ID));
				break;
			case POST:
				targetUrl = reportUrl;
				break;
			default:
				// This should never happen
				throw new UnsupportedOperationException("Unknown method: " + method.name());
			}

			// The method and type are passed on so the requester can choose the HTTP verb and the
			// Content-Type header.
			requester.send(targetUrl, method, reportAsString, type);
		} catch (IOException e) {
			// Ignore
		} catch (MxCrashReportJSONException e) {
			// Ignore
		}
	}

	/**
	 * @param username
	 *            The login to use for Basic HTTP Authentication.
	 * @param password
	 *            The password to use for Basic HTTP Authentication.
	 */
	public void setBasicAuth(String username, String password) {
		this.username = username;
		this.password = password;
	}
}
