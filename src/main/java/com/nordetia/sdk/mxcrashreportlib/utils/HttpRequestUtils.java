/*
 * Sends one crash-report request over HttpURLConnection, configured through chained setters for
 * timeouts, basic-auth credentials and extra headers. send sets the method, timeouts, content
 * type, auth and headers in that order, writes the UTF-8 body, and checks the status before it
 * disconnects.
 */
package com.nordetia.sdk.mxcrashreportlib.utils;

import com.nordetia.sdk.mxcrashreportlib.config.MxCrashReportConfiguration;
import com.nordetia.sdk.mxcrashreportlib.sender.MxCrashReportSenderHttp.Method;
import com.nordetia.sdk.mxcrashreportlib.sender.MxCrashReportSenderHttp.Type;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Map;

/**
 * Sends one request and checks its answer.
 */
public final class HttpRequestUtils {

	/**
	 * Both timeouts are in milliseconds and stay 0 until set; HttpURLConnection treats 0 as
	 * waiting without limit.
	 */
	private int connectionTimeout;
	private int socketTimeout;
	private String login;
	private String password;
	/**
	 * Must be set before send, which iterates it directly.
	 */
	private Map<String, String> headers;

	/**
	 * The sender sets the configuration's timeouts, credentials and headers through the setters.
	 */
	public HttpRequestUtils(MxCrashReportConfiguration config) {
	}

	public HttpRequestUtils setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
		return this;
	}

	public HttpRequestUtils setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
		return this;
	}

	public HttpRequestUtils setLogin(String login) {
		this.login = login;
		return this;
	}

	public HttpRequestUtils setPassword(String password) {
		this.password = password;
		return this;
	}

	public HttpRequestUtils setHeaders(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}

	/**
	 * @throws IOException when the request fails or the answer is not 2xx
	 */
	public void send(URL url, Method method, String content, Type type) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setRequestMethod(method.name());
			connection.setConnectTimeout(connectionTimeout);
			connection.setReadTimeout(socketTimeout);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", type.getContentType());
			// Credentials are user:password in UTF-8, Base64-encoded; login u with no password
			// becomes u: and the header Basic dTo=.
			if (login != null) {
				String credentials = login + ":" + (password == null ? "" : password);
				connection.setRequestProperty("Authorization",
						"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
			}
			// Applied after Content-Type and Authorization, so a map entry with either name
			// replaces the value set above.
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			OutputStream out = connection.getOutputStream();
			out.write(content.getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			// Only 200 to 299 pass: 204 is accepted, while 404 or 500 throws with the code and URL
			// in the message.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " from " + url);
			}
		} finally {
			connection.disconnect();
		}
	}
}
