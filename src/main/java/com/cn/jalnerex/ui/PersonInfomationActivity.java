/*
 * Shows the signed-in user's profile, lets the user edit name, address and email and send them to
 * the server, and replaces the avatar picture. onResume fills the fields from the user info held
 * by KFApplication. The save button sends the fields as task "a000_exam_info_update", and the
 * asynchronous reply comes back through onResponseMessage, which stores the returned user in
 * memory and in preferences. Tapping the avatar row opens a bottom dialog for the camera or the
 * album. Both paths write to the single imageUri chosen in initViews, and setAvatar reads the
 * picture back from there.
 */
package com.cn.jalnerex.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.cn.jalnerex.po.ExUserInfo;
import com.cn.jalnerex.util.AppLog;
import com.cn.jalnerex.util.AvatarUtil;
import com.cn.jalnerex.util.PreferencesUtil;
import com.just.basicframework.util.AndroidUtil;
import com.just.exam.db.DatabaseManager;
import com.just.wxcsgd.message.ResponseMessage;

import java.io.File;

import org.json.ext.JSONObject;

public class PersonInfomationActivity extends BasicSherlockActivity implements View.OnClickListener {

	protected static final String TAG = "PersonInfomationActivity.class";

	/**
	 * Converted to pixels, this is the size of the crop output and the tallest bitmap setAvatar
	 * will show. SettingFragment uses the same limit.
	 */
	public static final float AVATAR_SIZE = 50f; // 50 dp
	public static final int AVATAR_ROUND_RADIUS = 8; // 8 px
	/**
	 * Request codes 1, 2 and 3 are distinct, so onActivityResult can tell a camera, album or crop
	 * result apart.
	 */
	private static final int CROP_PITURE = 3;

	/**
	 * 更换头像相关
	 */
	private ImageView head_image_view;
	private LinearLayout head_image_linear;
	/**
	 * 用户信息相关
	 */
	private TextView info_role;
	private TextView info_staff_id;

	private EditText info_user_name;
	private EditText info_address;
	private EditText info_email;

	/*
	 * 底部选择对话框
	 */
	private Dialog avatarDlg;
	private Button btnCancel;
	private Button btnPickPhoto;
	private Button btnTakePhoto;
	/**
	 * imagePath and imageUri both come from DatabaseManager.avatarFilePath. The camera, album and
	 * crop steps write to that file, and setAvatar decodes it.
	 */
	private String imagePath; // 头像保存路径
	private Uri imageUri; // 头像Uri
	/*
	 * 顶部工具栏相关
	 */
	private ImageView ivGoBack;
	private Button btnSave;

	private static final int TAKE_CAMERA_PICTURE = 1; // REQUEST_CODE 跳转单独照相的requsetCode
	private static final int TAKE_ALBUM_PICTURE = 2; // REQUEST_CODE 跳转到相册的requestCode

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.person_infomation);
		head_image_linear = (LinearLayout) findViewById(R.id.person_head_image_linear);
		head_image_view = (ImageView) findViewById(R.id.person_head_image_view);
		info_role = (TextView) findViewById(R.id.person_info_role_text);
		info_staff_id = (TextView) findViewById(R.id.person_info_staff_id_text);
		info_user_name = (EditText) findViewById(R.id.person_info_user_name_text);
		info_email = (EditText) findViewById(R.id.person_info_email_text);
		info_address = (EditText) findViewById(R.id.person_info_address_text);
		head_image_linear.setOnClickListener(this);
		// imageUri is built even when the file does not exist yet, because the camera and album
		// need it as their destination. The preview is shown only when a file is already there.
		imagePath = DatabaseManager.avatarFilePath;
		File avartarFile = new File(imagePath);
		imageUri = Uri.fromFile(avartarFile);
		if (avartarFile.isFile() && avartarFile.exists()) {
			setAvatar();
		}
	}

	@Override
	protected void initToolBarLeft(LinearLayout container) {
		super.initToolBarLeft(container);
		ivGoBack = createImageView(R.drawable.ic_back);
		ivGoBack.setOnClickListener(this);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(
				R.dimen.back_left_margin);
		lp.gravity = Gravity.CENTER_VERTICAL;
		container.addView(ivGoBack, lp);
	}

	@Override
	protected void initToolBarCenter(LinearLayout container) { // 创建中间的内容
		super.initToolBarCenter(container);
		TextView title = createTextView(R.layout.jbf_nav_title,
				R.string.person_info_title);

		container.addView(title);
	}

	@Override
	protected void initToolBarRight(LinearLayout container) { // 创建右边的内容
		super.initToolBarRight(container);

		btnSave = new Button(this);
		btnSave.setText(getString(R.string.person_save));
		btnSave.setOnClickListener(this);
		btnSave.setTextColor(this.getResources().getColorStateList(
				R.color.skin_bar_btn));
		btnSave.setBackgroundColor(getResources().getColor(R.color.transparent));
		container.addView(btnSave);
	}

	@Override
	protected void setActionBarProperty(ActionBar bar) { // 设置主题风格
		super.setActionBarProperty(bar);
		bar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.head_title_icon));
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateInfoData();
	}

	@Override
	public void onClick(View v) {
		// The back and save buttons are built in code with no id, so they are matched by
		// reference. After the save branch the switch still runs, but a button without an id
		// reaches only the default case.
		if (ivGoBack == v) {
			goBack();
		} else {
			if (btnSave == v) {
				doUpdateUserInfo();
			}

			switch (v.getId()) {
			case R.id.person_head_image_linear:
				openAvatarMenu();
				break;
			case R.id.person_btn_take_photo:
				OpenCameraOrAlbum(0);
				break;
			case R.id.person_btn_pick_photo:
				OpenCameraOrAlbum(1);
				break;
			case R.id.person_btn_cancel:
				closeAvatarDlg();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 更新用户资料时的回调
	 * 
	 * @param resObj
	 * @param msgType
	 */
	@Override
	public void onResponseMessage(ResponseMessageExt resObj, int msgType) {
		super.onResponseMessage(resObj, msgType);

		// Only FINISHED messages carry a server reply to parse. Other message types are left to
		// the superclass.
		if (msgType == MessageType.FINISHED) {
			ResponseMessage res = (ResponseMessage) resObj.resObj;
			doUpdateUserInfoRes(res); // 收到服务器返回的res
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.e(TAG, "requestCode=" + requestCode + ", resultCode="
				+ resultCode + ", data=" + data);
		// RESULT_CANCELED is ignored without a message. Any other result that is not OK shows a
		// toast saying picking the image failed and the SD card may be short of space.
		if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_CAMERA_PICTURE) {
				// The camera has saved the full photo at imageUri. It is cropped there to a 1:1
				// square of the avatar pixel size, and the crop returns with CROP_PITURE.
				int size = AndroidUtil.dip2px(AVATAR_SIZE);
				AvatarUtil.cropImageUri(this, imageUri, CROP_PITURE, 1, 1, size,
						size);
			} else if (requestCode == TAKE_ALBUM_PICTURE) {
				// The album was opened with the same crop settings, so its result is already the
				// cropped file.
				setAvatar();
			} else if (requestCode == CROP_PITURE) {
				setAvatar();
			}
		} else if (resultCode != RESULT_CANCELED) {
			Toast.makeText(this, "选择图片失败,可能SD卡可用空间不足", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void setAvatar() {
		if (imageUri != null && head_image_view != null) {
			Bitmap bitmap = AvatarUtil.decodeUriAsBitmap(this, imageUri);
			if (bitmap == null) {
				return;
			}
			// A bitmap taller than the avatar pixel size is not shown, and the previous image
			// stays. This happens, for example, with an uncropped full-size photo.
			if (bitmap.getHeight() <= AndroidUtil.dip2px(AVATAR_SIZE)) {
				head_image_view.setImageBitmap(AndroidUtil
						.getRoundedCornerBitmap(bitmap, AVATAR_ROUND_RADIUS));
			}

		}
	}

	/**
	 * 取当前用户信息更新到页面上
	 */
	private void updateInfoData() {
		ExUserInfo userinfo = KFApplication.getInstance().getExUserInfo();
		// When no user info is held, the fields keep their current text.
		if (userinfo != null) {
			info_role.setText(userinfo.getGroupdes());
			info_staff_id
					.setText(String.valueOf(userinfo.getStaff_id()));
			info_user_name.setText(userinfo.getUser_name());
			info_address.setText(userinfo.getAddress());
			info_email.setText(userinfo.getEmail());
		}
	}

	/**
	 * 
	 * 更新用户信息
	 */
	private void doUpdateUserInfo() {
		JSONObject params = null;
		// Parameters are passed as alternating key and value arguments. The staff id is read back
		// from its on-screen label, and every value is trimmed.
		params = MessageParameterFactory.getParaListByKeyValue(
				"staff_id", info_staff_id.getText().toString().trim(),
				"user_name", info_user_name.getText().toString().trim(),
				"address", info_address.getText().toString().trim(), "email",
				info_email.getText().toString().trim());
		MessageTask userinfo_task = new MessageTask(
				"a000_exam_info_update", params, this);
		// The reply does not come back here. It arrives later in onResponseMessage with
		// MessageType.FINISHED.
		HttpCall.getInstance().doTask(this, userinfo_task);
	}

	/*
	 * 打开头像菜单
	 */
	@SuppressLint("InflateParams")
	private void openAvatarMenu() {
		// A new dialog and view are built on every tap, and avatarDlg points to the latest one
		// only.
		avatarDlg = new Dialog(this, R.style.test_subject_content_dialog);
		View personView = this.getLayoutInflater().inflate(
				R.layout.person_photo_dlg, null);
		btnTakePhoto = (Button) personView
				.findViewById(R.id.person_btn_take_photo);
		btnPickPhoto = (Button) personView
				.findViewById(R.id.person_btn_pick_photo);
		btnCancel = (Button) personView.findViewById(R.id.person_btn_cancel);
		btnTakePhoto.setOnClickListener(this);
		btnPickPhoto.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		avatarDlg.setContentView(personView);
		avatarDlg.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭

		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = avatarDlg.getWindow().getAttributes();
		// The window is set to the full display width. With bottom gravity and the slide
		// animation, it appears as a bottom sheet.
		lp.width = display.getWidth(); // 设置宽度
		avatarDlg.getWindow().setAttributes(lp);

		Window window = avatarDlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimFromBottom);

		avatarDlg.show();
	}

	/**
	 * 根据选择操作　打开相应的界面
	 * 
	 * @param which
	 */
	protected void OpenCameraOrAlbum(int which) {
		// The menu is closed before the camera or album opens, so it is not still showing when the
		// user returns. A value of 0 opens the camera and 1 opens the album; any other value only
		// closes the menu.
		closeAvatarDlg();
		if (which == 0) { // 拍照
			AvatarUtil.OpenCamera(this, imageUri, TAKE_CAMERA_PICTURE);
		} else if (which == 1) { // 从相册中选择
			int size = AndroidUtil.dip2px(AVATAR_SIZE);
			AvatarUtil.OpenAlbum(this, imageUri, TAKE_ALBUM_PICTURE, 1, 1,
					size, size);
		}
	}

	private void closeAvatarDlg() {
		// avatarDlg is null until the menu is first opened. Exceptions from dismiss are printed
		// and not rethrown.
		if (avatarDlg != null) {
			try {
				avatarDlg.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理更新用户信息后的响应
	 * 
	 * @param res
	 */
	private void doUpdateUserInfoRes(ResponseMessage res) {
		// Only status "200" counts as success. For any other status, the header's info text is
		// shown as the error.
		if ("200".equals(res.getHeader().getStatus())) {
			Toast.makeText(this, "修改用户资料成功", Toast.LENGTH_SHORT).show();
			// 更新本地保存的用户信息
			JSONObject userInfo = res.getBody();
			// The same JSON is kept in KFApplication and written to file "gtkf_login" under key
			// "login_account_info_string". SettingFragment clears that same key on logout.
			if (userInfo != null) {
				// 保存当前登录用户信息到内存
				KFApplication.getInstance().setUserInfo(userInfo);
				// 保存当前登录用户信息到本地
				PreferencesUtil.savePreferences(this,
						"gtkf_login",
						"login_account_info_string",
						userInfo.toString());
				AppLog.e("TEST", "LOGIN:  " + res.getBody().toString());
			}
		} else {
			Toast.makeText(this, res.getHeader().getInfo(), Toast.LENGTH_SHORT)
					.show();
		}
	}
}
