/*
 * Stand-in for org.json.ext.JSONArray, the maker's relocated copy of JSON-java. It wraps the
 * platform's org.json.JSONArray and rethrows its checked JSONException as the unchecked
 * org.json.ext.JSONException.
 */
package org.json.ext;

public class JSONArray {
	final org.json.JSONArray array;

	public JSONArray(String source) {
		try {
			array = new org.json.JSONArray(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	JSONArray(org.json.JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	public JSONObject optJSONObject(int index) {
		org.json.JSONObject o = array.optJSONObject(index);
		return o == null ? null : new JSONObject(o);
	}

	public JSONArray put(int index, Object value) {
		try {
			array.put(index, JSONObject.unwrap(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
		return this;
	}

	/**
	 * Every / comes out as \/ here, from the platform writer, unlike JSON-java.
	 */
	@Override
	public String toString() {
		return array.toString();
	}
}
