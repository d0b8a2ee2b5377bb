/*
 * Holds the URL and header values that HttpClientWrapper copies into each POST. Content type, user
 * agent, IMEI and size start with defaults, while authorization, url and deviceToken start null.
 * The url must be set before doPost, since it becomes the request target.
 */
package com.just.wxcsgd.http;

public class HttpHeader {

	public static final String DEFAULT_USER = "guest";
	public static final String DEFAULT_PASS = "guest";
	/**
	 * doPost also applies this value to the request entity, and that is what sets the actual
	 * Content-Type.
	 */
	private String contentType = "application/json";
	private String useragent= "android";
	private String authorization;
	private String imei= "0123456789";
	/**
	 * Sent unchanged as the Size header.
	 */
	private String size= "800,480";
	private String url;
	private String deviceToken;

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getUseragent() {
		return useragent;
	}

	public void setUseragent(String useragent) {
		this.useragent = useragent;
	}

	public String getAuthorization() {
		return authorization;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	/**
	 * Lists every field except deviceToken, including the authorization value.
	 */
	@Override
	public String toString() {
		return "HttpHeader [contentType=" + contentType + ", useragent=" + useragent
				+ ", authorization=" + authorization + ", imei=" + imei + ", size="
				+ size + ", url=" + url + "]";
	}


}
