/*
 * Holds the header fields of an outgoing request as mutable values that start unset (null, or 0
 * for the sequence id); RequestMessage reads them through these getters when it turns a request
 * into JSON.
 */
package com.just.wxcsgd.message;

/**
 * 请求包头
 * 
 */
public class RequestHeader {
	// appcode
	private String appcode = null;
	// 功能号
	private String func = null;
	// 时间戳
	private String timestamp = null;
	// 校验码
	private String checkcode = null;
	// 序列号
	private int seqid = 0;
	// 版本号
	private String version = null;

	public String getAppcode() {
		return appcode;
	}

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}

	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getCheckcode() {
		return checkcode;
	}

	public void setCheckcode(String checkcode) {
		this.checkcode = checkcode;
	}

	public int getSeqid() {
		return seqid;
	}

	public void setSeqid(int seqid) {
		this.seqid = seqid;
	}

	public String getVersion() {
		// A null or empty version is reported as "-", so the serialized request never carries an
		// empty or missing version.
		return (version != null && version.length() >= 1) ? version : "-";
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
