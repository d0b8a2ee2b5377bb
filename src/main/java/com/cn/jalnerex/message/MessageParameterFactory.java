/*
 * Builds a JSONObject from alternating key and value arguments, for use as a task's parameter
 * list.
 */
package com.cn.jalnerex.message;

import org.json.ext.JSONException;
import org.json.ext.JSONObject;

/**
 * 请求参数工厂类
 */
public class MessageParameterFactory {
	
	/**
	 * 多个参数，转换成JSONObject对象
	 * @param paralist 参数值，按key object形式传入，必须为双数
	 * @return JSONObject对象
	 */
	public static JSONObject getParaListByKeyValue(Object ...paralist){
		// The result stays null for a null, empty or odd-length array; ("id", 5, "name", null)
		// gives id 5 and name as an empty string.
		JSONObject json = null;
		if (paralist != null && paralist.length >= 1
				&& (paralist.length % 2) == 0) {
			Object key = null;
			Object value = null;
			json = new JSONObject();
			for (int i = 0; i < paralist.length; i+=2) {
				try {
					key = paralist[i];
					value = paralist[i+1];
					json.putOpt("" + key, value == null ? "" : value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return json;
	}
}
