/*
 * Shows the image named by the intent's "old_path" in a ClipImageLayout. When the clip button is
 * pressed, it writes the cropped region to "path" on a worker thread and returns that path to the
 * caller with RESULT_OK. The image is loaded through AvatarUtil with 600 by 600 arguments, and the
 * optional "outputX" and "outputY" extras set the saved size. If loading fails, a toast is shown
 * and the clip button gets no listener.
 */
package com.cn.jalnerex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.cn.jalnerex.R;
import com.cn.jalnerex.util.AvatarUtil;
import com.cn.jalnerex.view.ClipImageLayout;

import java.io.File;

/**
 * 
 * 裁剪界面 用于裁剪图片.
 * 
 */
public class ClipImageActivity extends BasicSherlockActivity implements
		View.OnClickListener {
	private ClipImageLayout mClipImageLayout;
	/**
	 * Destination file for the cropped image; it is also returned in the result intent under
	 * "path".
	 */
	private String path;
	private Button action_clip;
	/**
	 * Source image file; it must exist and decode for the crop view to be filled.
	 */
	private String old_path;
	private ProgressDialog loadingDialog;
	private ImageView ivGoBack;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sykf_clipimage);
		action_clip = (Button) findViewById(R.id.sykf_action_clip);
		// 获取bundle
		Bundle bundle = getIntent().getExtras();
		// 获取路径名
		path = bundle.getString("path");
		old_path = bundle.getString("old_path");

		// An empty or missing source shows the failure toast and leaves the clip button without a
		// listener, so saveData can only run once mClipImageLayout holds a bitmap.
		if (TextUtils.isEmpty(old_path) || !new File(old_path).exists()) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
		} else {
			// A null bitmap takes the same failure path as a missing file.
			Bitmap bitmap = AvatarUtil.convertToBitmap(old_path, 600, 600);
			if (bitmap == null) {
				Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			} else {
				mClipImageLayout = (ClipImageLayout) findViewById(R.id.sykf_clipImageLayout);
				mClipImageLayout.setBitmap(bitmap);

				action_clip.setOnClickListener(this);
			}

		}
	}

	@Override
	protected void initToolBarLeft(LinearLayout container) {
		super.initToolBarLeft(container);
		ivGoBack = createImageView(R.drawable.ic_back);
		ivGoBack.setOnClickListener(this);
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
				R.string.person_info_title);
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
		if (ivGoBack == v) {
			goBack();
		} else {
			switch (v.getId()) {
			case R.id.sykf_action_clip:
				saveData();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 保存裁剪的图片
	 */
	private void saveData() {
		// 调用返回剪切图
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Clipping, scaling and saving run off the main thread while the progress dialog
				// is showing. The dialog is closed and the result is set just before finish.
				Bitmap bitmap = mClipImageLayout.clip();
				// 缩放到调用方要求的输出尺寸
				bitmap = Bitmap.createScaledBitmap(bitmap,
						getIntent().getIntExtra("outputX", bitmap.getWidth()),
						getIntent().getIntExtra("outputY", bitmap.getHeight()), true);
				AvatarUtil.savePhotoToSDCard(bitmap, path);
				closeProgressDialog();
				Intent intent = new Intent();
				intent.putExtra("path", path);
				setResult(RESULT_OK, intent);
				finish();
			}
		}).start();

	}

	/**
	 * A new dialog is created on each call and kept in loadingDialog, so closeProgressDialog can
	 * dismiss it.
	 */
	private void showProgressDialog() {
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setTitle("请稍后...");
		loadingDialog.show();
	}

	private void closeProgressDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

}
