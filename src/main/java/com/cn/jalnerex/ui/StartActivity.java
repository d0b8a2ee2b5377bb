/*
 * Splash screen that starts a base-configuration request and, after a delay, moves on to the guide
 * or the main screen. init uses the saved version code to decide whether this counts as a first
 * use, and then posts a delayed message. uiHandler turns that message into a call to goGuide or
 * goMain, and both of them finish the splash. The base-configuration reply is handled separately
 * in onResponseMessage, which stores the list in KFApplication.
 */
package com.cn.jalnerex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cn.jalnerex.R;
import com.cn.jalnerex.app.KFApplication;
import com.cn.jalnerex.message.MessageParameterFactory;
import com.cn.jalnerex.message.ResponseMessageExt;
import com.cn.jalnerex.message.TaskModel;
import com.cn.jalnerex.message.http.HttpCall;
import com.cn.jalnerex.message.http.MessageTask;
import com.cn.jalnerex.message.http.MessageType;
import com.cn.jalnerex.util.AppLog;
import com.cn.jalnerex.util.PreferencesUtil;
import com.just.basicframework.util.AndroidUtil;
import com.just.wxcsgd.message.ResponseHeader;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 项目启动页
 */
public class StartActivity extends BasicSherlockActivity {

	private static final int MSG_MAIN_VIEW = 1001;
	private static final int MSG_GUIDE_VIEW = 1002;
	/**
	 * The main screen opens after 3000 ms and the guide after 1000 ms.
	 */
	private static final long GO_MAIN_DELAY_TIME = 3000;
	private static final long GO_GUIDE_DELAY_TIME = 1000;
	public static final String PREF_FIRST = "pref_first";
	public static final String PREF_FIRST_USER_KEY = "isFirstUse";
	public static final String PREF_VERSION_CODE_KEY = "version_code";

	private boolean isFirstUse = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sykf_start);
		doLoadBaseInfo(); // 发送请求
		init();
	}

	private void init() {
		// For example, an installed version 5 with a stored 4 sets the first-use flag and stores
		// 5. On the next launch, 5 is not greater than 5, so the stored flag is used as it stands.
		// A version code of 0 or below writes nothing.
		int currentVerCode = AndroidUtil.getVersionCode(this);
		int lastVerCode = PreferencesUtil.getIntPreferences(this,
				"gtkf_base",
				PREF_VERSION_CODE_KEY, 0);
		if (currentVerCode > 0 && currentVerCode > lastVerCode) { // 第一次使用或更新版本后使用，显示引导页
			PreferencesUtil.savePreferences(this,
					"gtkf_base",
					PREF_FIRST_USER_KEY, true);
			PreferencesUtil.savePreferences(this,
					"gtkf_base",
					PREF_VERSION_CODE_KEY,
					currentVerCode);
		}

		// The flag defaults to true when it was never saved. It is only ever set to true here, so
		// the guide is shown on every launch while it stays true.
		isFirstUse = PreferencesUtil.getBooleanPreferences(this,
				"gtkf_base",
				PREF_FIRST_USER_KEY, true);

		if (isFirstUse) {
			uiHandler.sendEmptyMessageDelayed(MSG_GUIDE_VIEW,
					GO_GUIDE_DELAY_TIME);
		} else {
			uiHandler.sendEmptyMessageDelayed(MSG_MAIN_VIEW,
					GO_MAIN_DELAY_TIME);
		}
	}

	/**
	 * The handler holds a reference to the activity until its messages are removed in onDestroy.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_MAIN_VIEW:
				goMain();
				break;
			case MSG_GUIDE_VIEW:
				goGuide();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash closed before its delay opens nothing.
		uiHandler.removeCallbacksAndMessages(null);
	}

	private void goMain() {

		Intent intent = new Intent(StartActivity.this, MainActivity.class);
		startActivity(intent);
		// finish removes the splash, so pressing back does not return to it.
		finish();
	}

	/**
	 * Opens the guide and then finishes the splash, the same way goMain does.
	 */
	private void goGuide() {
		Intent intent = new Intent(StartActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 读取基础信息
	 */
	private void doLoadBaseInfo() {
		JSONObject params = null;
		// Sends the platform name and the last base-info update time stored in KFApplication.
		params = MessageParameterFactory.getParaListByKeyValue("own_type",
				"android", "update_time", KFApplication.getInstance()
						.getBaseInfoLastUpdateTime());
		MessageTask request = new MessageTask("a000_basecfg", params, this);
		// The request uses the CUSTOM show model, custom no-network handling, and no auth.
		request.setShowModel(TaskModel.CUSTOM);
		request.setCustomNoNet(true);
		request.setAuth(false);
		HttpCall.getInstance().doTask(this, request);
	}

	/**
	 * 处理返回结果数据
	 */
	@Override
	public void onResponseMessage(ResponseMessageExt res, int msgType) {
		super.onResponseMessage(res, msgType);
		if (msgType == MessageType.FINISHED) {
			// The cast assumes that a FINISHED message always carries a ResponseMessage.
			ResponseMessage result = (ResponseMessage) res.resObj;
			ResponseHeader header = result.getHeader();
			// 解析数据结果
			if ("200".equals(header.getStatus())
					&& result.getHeader().getDatatype() == 1
					&& "a000_basecfg".equals(header.getFunc())) {
				JSONArray data = result.getBody().optJSONArray("list");
				AppLog.e("doLoadBaseInfo", "data= " + data);
				KFApplication.getInstance().setBaseInfo(data);
			}
		}
	}
}
