/*
 * Collects an account and password, sends them as a login request, and on a successful reply
 * stores the session and the remember-me choice. initViews builds the form and refills it from
 * preferences through loadLocalData. The login button runs loginAction, which checks the fields
 * and posts an HTTP task with this activity as listener. The reply arrives in onResponseMessage,
 * and a 200 status leads to dealUserInfo, which writes preferences and application state,
 * broadcasts the login action and leaves. getPasswordMD5 is shared by the send and save steps so
 * both treat the password field the same way.
 */
package com.cn.jalnerex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.cn.jalnerex.R;
import com.cn.jalnerex.app.KFApplication;
import com.cn.jalnerex.message.MessageParameterFactory;
import com.cn.jalnerex.message.ResponseMessageExt;
import com.cn.jalnerex.message.http.HttpCall;
import com.cn.jalnerex.message.http.MessageTask;
import com.cn.jalnerex.message.http.MessageType;
import com.cn.jalnerex.util.AppLog;
import com.cn.jalnerex.util.PreferencesUtil;
import com.just.basicframework.util.MD5Util;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONObject;

/**
 * 登录页
 * 
 * @ClassName: LoginActivity
 */
public class LoginActivity extends BasicSherlockActivity implements
		View.OnClickListener {
	private EditText account_edit, password_edit;
	private CheckBox remeber_password;
	private Button login_enter, forget_password;

	/**
	 * When true, dealUserInfo ends with goHome instead of goBack; it starts false.
	 */
	private boolean isGoHome = false;

	private ImageView ivGoBack;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.sykf_login);

		account_edit = (EditText) findViewById(R.id.login_account_edit);
		password_edit = (EditText) findViewById(R.id.login_password_edit);
		remeber_password = (CheckBox) findViewById(R.id.login_remember_password);

		forget_password = (Button) findViewById(R.id.login_forget_password);
		login_enter = (Button) findViewById(R.id.login_enter);

		forget_password.setOnClickListener(this);
		login_enter.setOnClickListener(this);

		// Runs after the views are bound, since it writes into the fields and the checkbox found
		// above.
		loadLocalData();
	}

	@Override
	protected void initToolBarLeft(LinearLayout container) {
		super.initToolBarLeft(container);
		ivGoBack = createImageView(R.drawable.ic_back);
		ivGoBack.setOnClickListener(this);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(
				R.dimen.back_left_margin);
		lp.gravity = Gravity.CENTER_VERTICAL;
		container.addView(ivGoBack, lp);
	}

	@Override
	protected void initToolBarCenter(LinearLayout container) {
		super.initToolBarCenter(container);

		TextView title = createTextView(R.layout.jbf_nav_title,
				R.string.login_title);
		container.addView(title);
	}

	@Override
	protected void setActionBarProperty(ActionBar actionBar) {
		super.setActionBarProperty(actionBar);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.head_title_icon));
	}

	@Override
	public void onClick(View v) {
		// The back image has no id case in the switch below, so it is matched by reference first.
		if (ivGoBack == v) {
			goBack();
			return;
		}

		switch (v.getId()) {
		case R.id.login_forget_password:
			forgetPasswordAction();
			break;

		case R.id.login_enter:
			loginAction();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponseMessage(ResponseMessageExt resObj, int msgType) {
		super.onResponseMessage(resObj, msgType);

		// Only finished replies are handled here. A status other than the string "200" shows the
		// server's info text and leaves stored login state untouched.
		if (msgType == MessageType.FINISHED) {
			ResponseMessage res = (ResponseMessage) resObj.resObj;
			if ("200".equals(res.getHeader().getStatus())) {
				dealUserInfo(res);
			} else {
				Toast.makeText(this, res.getHeader().getInfo(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void loginAction() {
		// 字段校验
		String account = account_edit.getText().toString().trim();
		// Both fields are trimmed, so input of only spaces counts as empty and shows a toast
		// without sending anything.
		if (account.length() == 0) {
			Toast.makeText(this, R.string.login_account_v, Toast.LENGTH_SHORT)
					.show();
		} else {
			String password = password_edit.getText().toString().trim();
			if (password.length() == 0) {
				Toast.makeText(this, R.string.login_password_v,
						Toast.LENGTH_SHORT).show();
			} else {
				// The password goes out through getPasswordMD5, so a remembered hash in the field
				// is not hashed twice; the reply comes back to this activity through
				// onResponseMessage.
				JSONObject params = MessageParameterFactory
						.getParaListByKeyValue("staff_id", account, "pwd",
								getPasswordMD5(password));
				MessageTask task = new MessageTask("a000_account_login", params,
						this);
				HttpCall.getInstance().doTask(this, task);
			}
		}

	}

	private void forgetPasswordAction() {
		startActivity(ForgetPsdActivity.class);

	}

	private void dealUserInfo(ResponseMessage res) {

		// The fields are read again here, so this uses whatever they hold when the reply arrives.
		String account = account_edit.getText().toString().trim();
		// Only the password's MD5, which the server takes, is kept and sent.
		String password = getPasswordMD5(password_edit.getText().toString().trim());
		boolean isRemenberMe = remeber_password.isChecked();

		// The hash above is taken before these writes; clearing login_password_md5 first would
		// make a remembered hash still in the field get hashed a second time.
		if (isRemenberMe) {
			PreferencesUtil.savePreferences(this, "gtkf_login",
					"login_remember_password", isRemenberMe);

			PreferencesUtil.savePreferences(this, "gtkf_login",
					"login_account", account);
			PreferencesUtil.savePreferences(this, "gtkf_login",
					"login_password_md5", password);
		} else {
			// Unchecked, what an earlier login remembered is dropped.
			PreferencesUtil.savePreferences(this, "gtkf_login",
					"login_remember_password", false);
			PreferencesUtil.savePreferences(this, "gtkf_login",
					"login_account", "");
			PreferencesUtil.savePreferences(this, "gtkf_login",
					"login_password_md5", "");
		}
		// When the reply has a body it becomes the app's user info and is cached as a string; the
		// logged-in flag and state below are set either way.
		JSONObject userInfo = res.getBody();
		if (userInfo != null) {
			KFApplication.getInstance().setUserInfo(userInfo);

			PreferencesUtil
					.savePreferences(this, "gtkf_login",
							"login_account_info_string",
							userInfo.toString());

			AppLog.e("TEST", "LOGIN:  " + res.getBody().toString());
		}

		PreferencesUtil.savePreferences(this, "gtkf_login",
				"login_is_account_info", true);

		KFApplication.getInstance().setLogin(true);

		KFApplication.getInstance().setUsername(account);
		KFApplication.getInstance().setPassword(password);

		// MainActivity's LoginReceiver listens for this action and refreshes its menu's login
		// view.
		Intent intent = new Intent();
		intent.setAction("com.cn.jalnerex.app.recevier.action.login");
		sendBroadcast(intent);

		if (isGoHome) {
			goHome();
		} else {
			goBack();
		}
	}

	private void loadLocalData() {
		String account = PreferencesUtil.getStringPreferences(this,
				"gtkf_login", "login_account", "");
		String password = PreferencesUtil.getStringPreferences(this,
				"gtkf_login", "login_password_md5", "");
		boolean isRemenberMe = PreferencesUtil.getBooleanPreferences(this,
				"gtkf_login",
				"login_remember_password", false);

		remeber_password.setChecked(isRemenberMe);
		// With remember-me off both fields are cleared, whatever values remain stored.
		account_edit.setText(isRemenberMe == false ? "" : account);
		password_edit.setText(isRemenberMe == false ? "" : password);
	}

	/**
	 * The password field holds a typed password, or the MD5 that remember-me kept, which goes as
	 * it is.
	 */
	private String getPasswordMD5(String password) {
		String remembered = PreferencesUtil.getStringPreferences(this,
				"gtkf_login", "login_password_md5", "");
		// For example, with stored hash h from an earlier remembered login, a field holding h is
		// sent as h, while typed text p is sent as MD5(p).
		return password.equals(remembered) ? password : MD5Util.getMD5(password);
	}
}
