/*
 * Checks the shared request and reply code that the screens rest on. It covers how KFApplication
 * merges base info into preferences, how parameter lists are built from key and value pairs, when
 * ResponseMessage.parse succeeds and how it fills header and body, and which status strings
 * HttpClientWrapper.doPost returns for a dead server, a non-JSON page and an unknown command.
 */
package com.cn.jalnerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cn.jalnerex.app.KFApplication;
import com.cn.jalnerex.message.MessageParameterFactory;
import com.cn.jalnerex.message.http.HttpCall;
import com.cn.jalnerex.message.http.MessageTask;
import com.cn.jalnerex.util.PreferencesUtil;
import com.just.wxcsgd.http.HttpClientWrapper;
import com.just.wxcsgd.message.RequestMessage;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONArray;
import org.junit.Test;

import stubserver.ExamServer;

/** The rules the main screen's requests rest on: base info merge, parameters, reply parsing, HTTP errors. */
public class MessageRulesTest extends ServerTestBase {

	@Test
	public void baseInfoMergeReplacesByNameAppendsNewNamesAndTakesTheServerAddress() {
		// The first merge keeps the given order, and its SERVER_TIME becomes the last update time.
		KFApplication app = KFApplication.getInstance();
		app.setBaseInfo(new JSONArray("[{\"paraname\":\"A\",\"paravalue\":\"1\"},"
				+ "{\"paraname\":\"SERVER_TIME\",\"paravalue\":\"2024-01-01 00:00:00\"}]"));
		assertEquals("A=1 SERVER_TIME=2024-01-01 00:00:00", stored());
		assertEquals("2024-01-01 00:00:00", app.getBaseInfoLastUpdateTime());
		// SERVER_TIME is replaced in its old slot and A is kept. B and A000_URL are appended in
		// reply order, and A000_URL's value becomes the request URL.
		app.setBaseInfo(new JSONArray("[{\"paraname\":\"SERVER_TIME\",\"paravalue\":\"2024-02-01 00:00:00\"},"
				+ "{\"paraname\":\"B\",\"paravalue\":\"2\"},"
				+ "{\"paraname\":\"A000_URL\",\"paravalue\":\"http://exam.invalid/rmip_exam/doAction\"}]"));
		assertEquals("A=1 SERVER_TIME=2024-02-01 00:00:00 B=2 A000_URL=http://exam.invalid/rmip_exam/doAction", stored());
		assertEquals("http://exam.invalid/rmip_exam/doAction", app.getRequestUrl());
	}

	@Test
	public void parametersArePairsWithNullSentAsEmpty() {
		// Arguments are read as key, value pairs, and a null value is sent as an empty string. An
		// odd count or no arguments at all gives null rather than a partial list.
		assertEquals("{\"type\":1,\"name\":\"\"}",
				MessageParameterFactory.getParaListByKeyValue("type", 1, "name", null).toString());
		assertNull(MessageParameterFactory.getParaListByKeyValue("type", 1, "name"));
		assertNull(MessageParameterFactory.getParaListByKeyValue());
	}

	@Test
	public void replyParsing() {
		ResponseMessage ok = new ResponseMessage();
		// A 200 status parses true, and the header takes func and datatype. The body comes from
		// item when present, as here with its two-element list, and otherwise from items.
		assertTrue(ok.parse("{\"func\":\"f\",\"status\":\"200\",\"info\":\"\",\"model\":0,\"datatype\":1,"
				+ "\"item\":{\"list\":[1,2]},\"items\":{}}"));
		assertEquals("f", ok.getHeader().getFunc());
		assertEquals(1, ok.getHeader().getDatatype());
		assertEquals(2, ok.getBody().optJSONArray("list").length());
		ResponseMessage items = new ResponseMessage();
		assertTrue(items.parse("{\"status\":\"200\",\"items\":{\"a\":3}}"));
		assertEquals(3, items.getBody().optInt("a"));

		ResponseMessage refused = new ResponseMessage();
		// Any status other than 200 parses false but still fills the header's status and info,
		// leaving the body null.
		assertFalse(refused.parse("{\"func\":\"f\",\"status\":\"401\",\"info\":\"用户名或密码错误\",\"item\":{}}"));
		assertEquals("401", refused.getHeader().getStatus());
		assertEquals("用户名或密码错误", refused.getHeader().getInfo());
		assertNull(refused.getBody());

		ResponseMessage garbled = new ResponseMessage();
		// Text that is not JSON parses false and sets no status; an empty string fails the same
		// way.
		assertFalse(garbled.parse("not found"));
		assertNull(garbled.getHeader().getStatus());
		assertFalse(garbled.parse(""));
	}

	@Test
	public void httpErrorPaths() {
		// Starting on port 0 and stopping at once yields a URL with nothing listening. The post
		// fails to connect and reports 500 with the network error text.
		ExamServer down = ExamServer.start(0);
		String downUrl = down.getUrl();
		down.stop();
		ResponseMessage res = new ResponseMessage();
		assertEquals("500", post("a000_basecfg", downUrl, res));
		assertEquals("500", res.getHeader().getStatus());
		assertEquals("网络服务异常,请稍后重试...", res.getHeader().getInfo());

		// The server's page for an unknown path is not JSON.
		res = new ResponseMessage();
		// doPost returns 700 for the non-JSON page, while the header it fills holds 303.
		assertEquals("700", post("a000_basecfg", server.getUrl().replace("doAction", "nothing"), res));
		assertEquals("303", res.getHeader().getStatus());
		assertEquals("发生未知错误", res.getHeader().getInfo());

		res = new ResponseMessage();
		// An unknown func at the right URL gets 404 with the unknown-command info.
		assertEquals("404", post("a000_nothing", server.getUrl(), res));
		assertEquals("未知的命令", res.getHeader().getInfo());

		// A bare RequestMessage that never went through HttpCall.init returns 303.
		assertEquals("303", new HttpClientWrapper().doPost(new RequestMessage(), new ResponseMessage()));
	}

	/**
	 * HttpCall.init prepares the wrapper for the func; the URL is overridden afterwards so each
	 * case can point at its own address.
	 */
	private static String post(String func, String url, ResponseMessage res) {
		RequestMessage req = new RequestMessage();
		HttpClientWrapper http = HttpCall.getInstance().init(req, new MessageTask(func));
		http.getHttpHeader().setUrl(url);
		return http.doPost(req, res);
	}

	/** The stored base info as "name=value" words. */
	private static String stored() {
		// Reads the stored base info back and joins its entries with single spaces in stored
		// order.
		JSONArray info = new JSONArray(PreferencesUtil.getStringPreferences(KFApplication.getInstance(),
				"gtkf_base", "app_base_info", ""));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < info.length(); i++) {
			sb.append(i == 0 ? "" : " ").append(info.optJSONObject(i).optString("paraname")).append('=')
					.append(info.optJSONObject(i).optString("paravalue"));
		}
		return sb.toString();
	}
}
