/*
 * Lets a logged-in user change their password. The screen builds the form and toolbar, and checks
 * the three fields when OK is pressed. It then sends the old and new password, along with the
 * app's current username, as an update request through HttpCall. The reply arrives in
 * onResponseMessage: on a "200" status the stored login preferences and the in-memory session in
 * KFApplication are cleared and LoginActivity is started; otherwise the server's info text is
 * shown. The reset button only empties the fields.
 */
package com.cn.jalnerex.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.cn.jalnerex.util.PreferencesUtil;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONObject;

public class ChangePasswordActivity extends BasicSherlockActivity implements
		View.OnClickListener {

	/**
	 * The three inputs are read and trimmed in changePwdOk, so a field holding only spaces counts
	 * as empty.
	 */
	private EditText change_psd_current;
	private EditText change_psd_new;
	private EditText change_psd_repeat;
	private Button change_pwd_ok;
	private Button change_pwd_reset;
	/**
	 * Back arrow built in code by initToolBarLeft; onClick matches it by reference, not by layout
	 * id.
	 */
	private ImageView ivGoBack;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		setContentView(R.layout.sykf_change_password);

		change_psd_current = (EditText) findViewById(R.id.change_psd_current);
		change_psd_new = (EditText) findViewById(R.id.change_psd_new);
		change_psd_repeat = (EditText) findViewById(R.id.change_psd_repeat);
		change_pwd_ok = (Button) findViewById(R.id.change_pwd_ok);
		change_pwd_reset = (Button) findViewById(R.id.change_pwd_reset);

		change_pwd_ok.setOnClickListener(this);
		change_pwd_reset.setOnClickListener(this);

	}

	@Override
	protected void initToolBarLeft(LinearLayout container) {
		super.initToolBarLeft(container);
		ivGoBack = createImageView(R.drawable.ic_back);
		ivGoBack.setOnClickListener(this);
		// Wrap-content size, a left margin from resources and vertical centering place the arrow
		// within the toolbar's left slot.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(
				R.dimen.back_left_margin);
		lp.gravity = Gravity.CENTER_VERTICAL;
		container.addView(ivGoBack, lp);
	}

	@Override
	protected void initToolBarCenter(LinearLayout container) {
		super.initToolBarCenter(container);

		TextView title = createTextView(R.layout.jbf_nav_title,
				R.string.change_password_title);
		container.addView(title);

	}

	@Override
	protected void setActionBarProperty(ActionBar actionbar) {
		super.setActionBarProperty(actionbar);
		actionbar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.head_title_icon));
	}

	@Override
	public void onClick(View v) {
		// The back arrow is checked first by identity; every other view goes through the id
		// switch, where unknown ids do nothing.
		if (ivGoBack == v) {
			finish();
		} else {
			switch (v.getId()) {
			case R.id.change_pwd_ok:
				changePwdOk();
				break;
			case R.id.change_pwd_reset:
				onSetReset();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Checks run in order (current, new, repeat), each requiring a non-empty trimmed value, and
	 * the first failure shows its hint toast and returns. Then new and repeat must match. Example:
	 * new "abc " and repeat "abc" both trim to "abc" and pass.
	 */
	private void changePwdOk() {
		String current_pwd = change_psd_current.getText().toString().trim();
		if (current_pwd.length() == 0) {
			Toast.makeText(this, R.string.change_password_current_hint,
					Toast.LENGTH_SHORT).show();
			return;
		}

		String new_pwd = change_psd_new.getText().toString().trim();
		if (new_pwd.length() == 0) {
			Toast.makeText(this, R.string.change_password_new_hint,
					Toast.LENGTH_SHORT).show();
			return;
		}

		String repeat_pwd = change_psd_repeat.getText().toString().trim();
		if (repeat_pwd.length() == 0) {
			Toast.makeText(this, R.string.change_password_repeat_hint,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// On a mismatch only the new and repeat fields are cleared; the current password stays, so
		// it need not be typed again.
		if (!new_pwd.equals(repeat_pwd)) {
			Toast.makeText(this, "两次密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
			change_psd_new.setText("");
			change_psd_repeat.setText("");
			return;
		}

		// Key/value pairs are staff_id (the app's current username), oldpwd and newpwd, both as
		// typed after trimming. The activity is passed to the task, and the reply comes back
		// through onResponseMessage.
		JSONObject params = MessageParameterFactory.getParaListByKeyValue(
				"staff_id", KFApplication.getInstance().getUsername(), "oldpwd",
				current_pwd, "newpwd", new_pwd);
		MessageTask task = new MessageTask("a000_account_updatepwd", params,
				this);
		HttpCall.getInstance().doTask(this, task);
	}

	private void onSetReset() {
		change_psd_current.setText("");
		change_psd_new.setText("");
		change_psd_repeat.setText("");
	}

	@Override
	public void onResponseMessage(ResponseMessageExt resObj, int msgType) {
		super.onResponseMessage(resObj, msgType);
		if (msgType == MessageType.FINISHED) {
			ResponseMessage res = (ResponseMessage) resObj.resObj;
			if ("200".equals(res.getHeader().getStatus())) {
				// Success clears the remembered-password flag, the stored account, the password
				// and its MD5 form, and the cached account info, so none of the old credentials
				// stay in the gtkf_login preferences.
				PreferencesUtil.savePreferences(this, "gtkf_login",
						"login_remember_password", false);
				PreferencesUtil.savePreferences(this, "gtkf_login",
						"login_account", "");
				PreferencesUtil.savePreferences(this, "gtkf_login",
						"login_password", "");
				PreferencesUtil.savePreferences(this, "gtkf_login",
						"login_password_md5", "");
				PreferencesUtil.savePreferences(this, "gtkf_login",
						"login_account_info_string", "");
				PreferencesUtil.savePreferences(this, "gtkf_login",
						"login_is_account_info", false);
				// The in-memory session is reset to logged out, with empty name and password and
				// no user info, matching the cleared preferences.
				KFApplication.getInstance().setLogin(false);
				KFApplication.getInstance().setUsername("");
				KFApplication.getInstance().setPassword("");
				KFApplication.getInstance().setUserInfo(null);

				// This screen finishes before LoginActivity starts; the toast then shows the info
				// text from the response header.
				finish();
				startActivity(LoginActivity.class);
				Toast.makeText(this, res.getHeader().getInfo(),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, res.getHeader().getInfo(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
