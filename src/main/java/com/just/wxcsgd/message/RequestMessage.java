/*
 * Serializes a request as one flat JSON object built from the header getters, with the body placed
 * under "paralist".
 */
package com.just.wxcsgd.message;

import org.json.ext.JSONException;
import org.json.ext.JSONObject;

/**
 * 请求报文
 * 
 */
public class RequestMessage extends AbsRequstMessage {
	@Override
	public String toString() {
		String reqStr = "";
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", getHeader().getAppcode());
			json.put("func", getHeader().getFunc());
			json.put("timestamp", getHeader().getTimestamp());
			json.put("checkcode", getHeader().getCheckcode());
			json.put("version", getHeader().getVersion());
			// The default seqid of 0 (or any negative value) leaves the key out entirely; a null
			// body likewise omits "paralist".
			if (getHeader().getSeqid() > 0) {
				json.put("seqid", getHeader().getSeqid());
			}
			if (getBody() != null) {
				json.put("paralist", getBody());
			}
			// Assigned only after every put succeeds, so a JSONException yields an empty string
			// rather than partial JSON.
			reqStr = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reqStr;
	}
}
