/*
 * Stand-in for org.json.ext.JSONObject, the maker's relocated copy of JSON-java. It wraps the
 * platform's org.json.JSONObject and rethrows its checked JSONException as the unchecked
 * org.json.ext.JSONException. Nested objects and arrays are stored as platform values and handed
 * out wrapped in the ext types.
 */
package org.json.ext;

public class JSONObject {
	final org.json.JSONObject json;

	public JSONObject() {
		json = new org.json.JSONObject();
	}

	public JSONObject(String source) {
		try {
			json = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	public JSONObject put(String key, Object value) {
		try {
			json.put(key, unwrap(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
		return this;
	}

	public JSONObject putOpt(String key, Object value) {
		try {
			json.putOpt(key, unwrap(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
		return this;
	}

	/**
	 * An explicit JSON null gives the text "null" here, from the platform's org.json; JSON-java's
	 * optString gives "" for it.
	 */
	public String optString(String key) {
		return json.optString(key);
	}

	public int optInt(String key) {
		return json.optInt(key);
	}

	public JSONObject optJSONObject(String key) {
		org.json.JSONObject o = json.optJSONObject(key);
		return o == null ? null : new JSONObject(o);
	}

	public JSONArray optJSONArray(String key) {
		org.json.JSONArray a = json.optJSONArray(key);
		return a == null ? null : new JSONArray(a);
	}

	public boolean isNull(String key) {
		return json.isNull(key);
	}

	public boolean has(String key) {
		return json.has(key);
	}

	/**
	 * The platform writer escapes every / as \/, unlike JSON-java.
	 */
	@Override
	public String toString() {
		return json.toString();
	}

	/**
	 * The platform value behind an ext object or array; other values as they are.
	 */
	static Object unwrap(Object value) {
		if (value instanceof JSONObject) {
			return ((JSONObject) value).json;
		}
		if (value instanceof JSONArray) {
			return ((JSONArray) value).array;
		}
		return value;
	}
}
