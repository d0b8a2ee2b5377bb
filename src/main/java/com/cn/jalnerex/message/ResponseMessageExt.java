/*
 * Extra result data that MessageHandler hands to onResponseMessage: resObj is the response object
 * when one was sent, and the two flags copy the task's no-network settings.
 */
package com.cn.jalnerex.message;

/**
 * 响应消息额外内容，包括结果类型，响应对象，是否自定义无网络处理，是否无网络
 */
public class ResponseMessageExt {
	public int resType;
	public boolean isCustomNoNet;
	public boolean isNoNet;
	public Object resObj;

	public ResponseMessageExt() {
		resType = 0;
		isCustomNoNet = false;
		isNoNet = false;
		resObj = null;
	}

	@Override
	public String toString() {
		return "ResponseMessageExt [resType=" + resType + ", isCustomNoNet="
				+ isCustomNoNet + ", isNoNet=" + isNoNet + ", resObj=" + resObj
				+ "]";
	}

}
