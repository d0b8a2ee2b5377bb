/*
 * Parses a JSON reply into the inherited header and body: empty input is rejected, the header is
 * read first, and the body is picked only when status is "200". The parsed object is kept in
 * tempJson so parseBody reuses it instead of parsing the text twice; localObj is a separate slot
 * that callers set and read back.
 */
package com.just.wxcsgd.message;

import org.json.ext.JSONException;
import org.json.ext.JSONObject;

/**
 * 返回报文
 * 
 */
public class ResponseMessage extends AbsResponseMessage {

	// json对象
	private JSONObject tempJson = null;
	// 本地缓存对象
	private Object localObj = null;

	@Override
	public boolean parse(String recMsg) {
		if (recMsg == null || "".equals(recMsg)) {
			return false;
		}
		if (!parseHeader(recMsg)) {
			return false;
		} else {
			return parseBody(recMsg);
		}
	}

	// 解析头部
	private boolean parseHeader(String recMsg) {
		boolean isSuc = false;
		try {
			tempJson = new JSONObject(recMsg);
			header.setFunc(tempJson.optString("func"));
			header.setInfo(tempJson.optString("info"));
			header.setStatus(tempJson.optString("status"));
			header.setModel(tempJson.optInt("model"));
			header.setDatatype(tempJson.optInt("datatype"));
			// Any other status value makes parse return false and leaves body untouched.
			if (header.getStatus() != null && "200".equals(header.getStatus())) {
				isSuc = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuc;
	}

	// 解析包体
	private boolean parseBody(String recMsg) {
		boolean isSuc = true;
		try {
			if (tempJson == null) {
				tempJson = new JSONObject(recMsg);
			}
			// "item" wins over "items"; when neither holds a value, body keeps whatever it held
			// before and parsing still reports success.
			if (!tempJson.isNull("item")) {
				body = tempJson.optJSONObject("item");
			} else if (!tempJson.isNull("items")) {
				body = tempJson.optJSONObject("items");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isSuc = false;
		}
		return isSuc;
	}
	
	/**
	 * 获取本地对象
	 *
	 * @return Object
	 */
	public Object getLocalObj() {
		return localObj;
	}

	/**
	 * 设置本地对象
	 *
	 * @param localObj : 本地对象
	 */
	public void setLocalObj(Object localObj) {
		this.localObj = localObj;
	}
}
