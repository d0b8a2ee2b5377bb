/*
 * Builds the settings panel, which shows either a login prompt or the signed-in user's avatar,
 * role and name with a logout button. updateLoginView switches between the two states from
 * KFApplication's login flag. It runs once on creation, again after logout, and can be called by
 * others because it is public. The menu rows either open another activity through MainActivity or
 * call MainActivity methods to show a collect tab or check for upgrades. Logout clears the user
 * data in memory and in preferences, then redraws the panel.
 */
package com.cn.jalnerex.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.cn.jalnerex.R;
import com.cn.jalnerex.app.KFApplication;
import com.cn.jalnerex.po.ExUserInfo;
import com.cn.jalnerex.util.AvatarUtil;
import com.cn.jalnerex.util.PreferencesUtil;
import com.just.basicframework.util.AndroidUtil;
import com.just.exam.db.DatabaseManager;

import java.io.File;

public class SettingFragment extends SherlockFragment implements
		View.OnClickListener {
	private View currentView;
	private MainActivity currentActivity;
	private Button setting_login;
	private TextView no_login_textView1;
	private ImageView login_imageView;
	private LinearLayout exit_login_linear;
	private Button exit_login_button;
	private TextView setting_username;
	private LinearLayout linear_change_password;
	private LinearLayout linear_error;
	private LinearLayout linear_collect;
	private LinearLayout linear_about;
	private LinearLayout linear_update;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		currentView = inflater.inflate(R.layout.sykf_setting, container, false);

		setting_login = (Button) currentView.findViewById(R.id.setting_login); // 未登录时登录按钮
		no_login_textView1 = (TextView) currentView
				.findViewById(R.id.setting_no_login_textView1); // 未登录时登录说明
		login_imageView = (ImageView) currentView
				.findViewById(R.id.setting_login_imageView1); // 已经登录状态时头像
		exit_login_linear = (LinearLayout) currentView
				.findViewById(R.id.setting_exit_login_linear); // 已经登录状态时头像，用户名，退出登录按钮所在linear
		exit_login_button = (Button) currentView
				.findViewById(R.id.setting_exit_login_button); // 已经登录状态时退出登录按钮
		setting_username = (TextView) currentView
				.findViewById(R.id.setting_login_textView1); // 用户名后的称呼
		linear_change_password = (LinearLayout) currentView
				.findViewById(R.id.setting_change_password_linear); // 修改密码linear
		linear_error = (LinearLayout) currentView
				.findViewById(R.id.setting_change_error_linear); // 我的错题linear
		linear_collect = (LinearLayout) currentView
				.findViewById(R.id.setting_change_collect_linear); // 我的收藏linear
		linear_about = (LinearLayout) currentView
				.findViewById(R.id.setting_change_about_linear); // 关于linear
		linear_update = (LinearLayout) currentView
				.findViewById(R.id.setting_change_update_linear); // 检查更新linear
		// These rows are always clickable. The login button, avatar and logout button get their
		// listeners in updateLoginView, and only for the state that shows them.
		linear_change_password.setOnClickListener(this);
		linear_error.setOnClickListener(this);
		linear_collect.setOnClickListener(this);
		linear_about.setOnClickListener(this);
		linear_update.setOnClickListener(this);

		// The panel is drawn in the state matching the login flag at the time the view is created.
		updateLoginView();
		return currentView;
	}

	public View getCurrentView() {
		return currentView;
	}

	public void setCurrentView(View currentView) {
		this.currentView = currentView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, because the menu actions call its collectPanel,
		// doUpgradeCheck, goNeedLoginActivity and startActivity.
		if (activity != null && activity instanceof MainActivity) {
			currentActivity = (MainActivity) activity;
		} else {
			throw new RuntimeException(
					"attach activity is not a MainSlidingPanelActivity");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The reference is cleared on detach. showStting checks for null before using it.
		currentActivity = null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setting_login:// 登录按钮
			showStting(LoginActivity.class, true);
			break;
		case R.id.setting_login_imageView1:// 个人资料
			showStting(PersonInfomationActivity.class, true);
			break;
		case R.id.setting_change_password_linear:// 修改密码
			showStting(ChangePasswordActivity.class, true);
			break;
		case R.id.setting_change_error_linear:// 我的错题
			currentActivity.collectPanel(CollectFragment.TAB_ERROR);
			break;
		case R.id.setting_change_collect_linear:// 我的收藏
			currentActivity
					.collectPanel(CollectFragment.TAB_COLLECT);
			break;
		case R.id.setting_change_about_linear:// 关于
			showStting(AboutActivity.class, false);
			break;
		case R.id.setting_change_update_linear:// 检查更新
			currentActivity.doUpgradeCheck();
			break;
		case R.id.setting_exit_login_button:// 退出
			exitLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * When login is true, the screen opens through goNeedLoginActivity, which is where the comment
	 * above says the login check happens. When it is false, the screen starts directly. A null
	 * host or class does nothing.
	 */
	private void showStting(Class<?> cls, boolean login) {
		if (currentActivity != null && currentActivity instanceof MainActivity) {
			// 需要登录的界面通过登录验证后启动
			if (cls != null) {
				if (login) {
					currentActivity.goNeedLoginActivity(cls, true);
				} else {
					currentActivity.startActivity(cls);
				}
			}
		}
	}

	public void updateLoginView() {
		// The two branches set the same five views to opposite visibility, so exactly one of the
		// login prompt or the user block is shown.
		if (KFApplication.getInstance().isLogin()) {
			setting_login.setVisibility(View.GONE);
			no_login_textView1.setVisibility(View.GONE);
			login_imageView.setVisibility(View.VISIBLE);
			exit_login_linear.setVisibility(View.VISIBLE);
			setting_username.setVisibility(View.VISIBLE);
			setting_username.setText(textViewInfo());
			exit_login_button.setOnClickListener(this);
			login_imageView.setOnClickListener(this);
		} else {
			setting_login.setVisibility(View.VISIBLE);
			no_login_textView1.setVisibility(View.VISIBLE);
			login_imageView.setVisibility(View.GONE);
			exit_login_linear.setVisibility(View.GONE);
			setting_username.setVisibility(View.GONE);
			setting_login.setOnClickListener(this);
		}
	}

	/**
	 * Joins role and name with a full-width colon, so group "Staff" and name "u01" give
	 * "Staff：u01". It returns an empty string when no user info is held.
	 */
	private String textViewInfo() {
		ExUserInfo userinfo = KFApplication.getInstance().getExUserInfo();
		String textInfo = "";
		if (userinfo != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(userinfo.getGroupdes());
			sb.append("：");
			sb.append(userinfo.getUser_name());
			textInfo = sb.toString();
		}
		return textInfo;
	}

	/**
	 * Uses the same avatar file and the same height limit as PersonInfomationActivity.setAvatar.
	 * It does nothing if the file is missing, cannot be decoded, or is taller than the avatar
	 * pixel size.
	 */
	public void setAvatar() {
		File avartarFile = new File(DatabaseManager.avatarFilePath);
		Uri imageUri = Uri.fromFile(avartarFile);
		if (avartarFile.isFile() && avartarFile.exists()) {
			Bitmap bitmap = AvatarUtil.decodeUriAsBitmap(currentActivity,
					imageUri);
			if (bitmap == null) {
				return;
			}
			if (bitmap.getHeight() <= AndroidUtil
					.dip2px(PersonInfomationActivity.AVATAR_SIZE)) {
				login_imageView.setImageBitmap(AndroidUtil
						.getRoundedCornerBitmap(
								bitmap,
								PersonInfomationActivity.AVATAR_ROUND_RADIUS));
			}

		}
	}

	private void exitLogin() {
		// The stored account JSON, the saved login flag, and the in-memory user, flag and
		// credentials are all cleared before updateLoginView runs. This way isLogin is already
		// false when the panel redraws.
		KFApplication.getInstance().setUserInfo(null);
		PreferencesUtil
				.savePreferences(
						currentActivity,
						"gtkf_login",
						"login_account_info_string",
						null);
		PreferencesUtil
				.savePreferences(
						currentActivity,
						"gtkf_login",
						"login_is_account_info",
						false);
		KFApplication.getInstance().setLogin(false);
		KFApplication.getInstance().setUsername(null);
		KFApplication.getInstance().setPassword(null);
		updateLoginView();
	}
}
