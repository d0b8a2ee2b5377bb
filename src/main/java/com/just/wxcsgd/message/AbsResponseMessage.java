/*
 * Base for incoming messages: subclasses implement parse on the received text and return whether
 * it worked; the body stays null until then.
 */
package com.just.wxcsgd.message;

import org.json.ext.JSONObject;

/**
 * Response message: the header and the body that parse fills in.
 */
public abstract class AbsResponseMessage {
	protected ResponseHeader header = new ResponseHeader();
	protected JSONObject body = null;

	public ResponseHeader getHeader() {
		return header;
	}

	public JSONObject getBody() {
		return body;
	}

	public abstract boolean parse(String recMsg);
}
