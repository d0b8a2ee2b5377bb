/*
 * Stand-in for org.json.ext.JSONException, the maker's relocated copy of JSON-java, in which
 * JSONException is unchecked. It carries the platform's checked org.json.JSONException.
 */
package org.json.ext;

public class JSONException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public JSONException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
