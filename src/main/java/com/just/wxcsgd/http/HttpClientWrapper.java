/*
 * Sends one request message as the body of an HTTP POST, using the URL and header values of a
 * HttpHeader set beforehand, and feeds the reply text into a response message. The result is a
 * status string: "200" when the reply parses, the response's own status when parsing fails but
 * sets one, and otherwise a fixed code for a missing header, an empty body, an unknown failure or
 * any exception. Each call builds a new HttpClient with a 10-second connect timeout and a
 * 30-second read timeout.
 */
package com.just.wxcsgd.http;

import android.util.Log;

import com.just.wxcsgd.common.BaseObject;
import com.just.wxcsgd.message.AbsRequstMessage;
import com.just.wxcsgd.message.AbsResponseMessage;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求发送类
 */
public class HttpClientWrapper extends BaseObject {


	private HttpHeader httpHeader = null;
	
	public String doPost(AbsRequstMessage requestMsg,AbsResponseMessage responseMsg){
		
		// Without a header there is no URL, so the method returns "303" without touching
		// responseMsg.
		if(httpHeader == null){
			return "303";
		}
		
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpPost httpPost = new HttpPost(httpHeader.getUrl());

		httpPost.addHeader("ContentType", httpHeader.getContentType());
		httpPost.addHeader("Authorization", httpHeader.getAuthorization());
		httpPost.addHeader("IMEI", httpHeader.getImei());
		httpPost.addHeader("Size", httpHeader.getSize());
		httpPost.addHeader("User-Agent", httpHeader.getUseragent());
		httpPost.addHeader("DeviceToken", httpHeader.getDeviceToken());
		try {
			String reqData = requestMsg.toString();
			
			Log.d(HttpClientWrapper.class.getName(), "reqData=" + reqData);

			// An empty body is rejected before any connection is made.
			if (reqData == null || reqData.length() == 0) {
				responseMsg.getHeader().setStatus("303");
				responseMsg.getHeader().setInfo("请求格式非法");
				return "303";
			}
			
			// 实例化请求参数
			StringEntity entity = new StringEntity(reqData, "UTF-8");
			httpPost.setEntity(entity);
			// The content type is set on the entity as well as in the "ContentType" header,
			// because HttpClient takes the Content-Type it sends from the entity.
			entity.setContentType(httpHeader.getContentType());
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			String recData = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			Log.d(HttpClientWrapper.class.getName(), "recData="+recData);
			
			
			if (responseMsg.parse(recData)) {
				return "200";
			} else {
				if (responseMsg.getHeader().getStatus() != null) {
					return responseMsg.getHeader().getStatus();
				} else {
					// Parsing failed without setting a status, so the response is given "303" and
					// the caller receives "700".
					responseMsg.getHeader().setStatus("303");
					responseMsg.getHeader().setInfo("发生未知错误");
					return "700";
				}
			}
		} catch (Exception e) {
			// Every thrown failure, including timeouts and exceptions from parse, ends here with
			// "500" on both the response and the return value.
			e.printStackTrace();
			responseMsg.getHeader().setStatus("500");
			responseMsg.getHeader().setInfo("网络服务异常,请稍后重试...");
			return "500";
		} finally {
			if (httpPost != null) {
				// Aborting releases the connection held by this single-use client.
				httpPost.abort();
			}
		}
		
	}
	
	public HttpHeader getHttpHeader() {
		return httpHeader;
	}

	public void setHttpHeader(HttpHeader httpHeader) {
		this.httpHeader = httpHeader;
	}


}
