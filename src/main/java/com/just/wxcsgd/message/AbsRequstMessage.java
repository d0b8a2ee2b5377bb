/*
 * Base for outgoing messages: each gets a fresh header on construction, and the body stays null
 * until setBody, so senders must handle a message without a body.
 */
package com.just.wxcsgd.message;

import org.json.ext.JSONObject;

/**
 * Request message: a header and an optional body (sent as "paralist").
 */
public abstract class AbsRequstMessage {
	protected RequestHeader header = new RequestHeader();
	protected JSONObject body = null;

	public RequestHeader getHeader() {
		return header;
	}

	public JSONObject getBody() {
		return body;
	}

	public void setBody(JSONObject body) {
		this.body = body;
	}
}
