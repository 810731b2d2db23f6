/*
 * An EnumMap from report field to text, so entries iterate in the enum's declared order and each
 * field appears at most once.
 */
package com.nordetia.sdk.mxcrashreportlib.collector;

import com.nordetia.sdk.mxcrashreportlib.MxCrashReportField;
import com.nordetia.sdk.mxcrashreportlib.exception.MxCrashReportJSONException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * The values of one crash report.
 */
public class MxCrashReportData extends EnumMap<MxCrashReportField, String> {

	private static final long serialVersionUID = 1L;

	public MxCrashReportData() {
		super(MxCrashReportField.class);
	}

	public String getProperty(MxCrashReportField field) {
		return get(field);
	}

	/**
	 * Keys are the enum constant names, e.g. STACK_TRACE; org.json removes a key whose value is
	 * null, so null fields are left out, and any JSONException is rewrapped.
	 */
	public JSONObject toJSON() throws MxCrashReportJSONException {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<MxCrashReportField, String> entry : entrySet()) {
				json.put(entry.getKey().toString(), entry.getValue());
			}
		} catch (JSONException e) {
			throw new MxCrashReportJSONException(e);
		}
		return json;
	}
}
