/*
 * Shows the app's about screen. The base class's onCreate calls initViews to fill in the app name
 * and version, then builds the action bar with a back button and a title. onClick closes the
 * screen when that button is tapped.
 */
package com.cn.jalnerex.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.cn.jalnerex.R;
import com.just.basicframework.util.AndroidUtil;

/**
 * 关于Activity
 * 
 */
public class AboutActivity extends BasicSherlockActivity implements View.OnClickListener {
	private TextView tvAppName;
	private TextView tvVersionName;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		// The layout must be set before the findViewById calls below; otherwise they return null
		// and the setText calls fail.
		setContentView(R.layout.sykf_about);
		tvAppName = (TextView) findViewById(R.id.tv_app_name);
		tvVersionName = (TextView) findViewById(R.id.tv_version_name);

		// 设置应用名称
		tvAppName.setText(getString(R.string.app_name) + "(公测版)");
		// 设置版本号
		tvVersionName.setText(AndroidUtil.getVersionName(this));
	}

	/**
	 * Kept as a field so onClick can recognise this exact view by identity.
	 */
	private ImageView ivGoBack;

	@Override
	protected void initToolBarLeft(LinearLayout container) {
		super.initToolBarLeft(container);
		// 添加返回按钮
		ivGoBack = createImageView(R.drawable.ic_back);
		ivGoBack.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// getDimension returns pixels as a float, and the cast drops the fraction.
		lp.leftMargin = (int) getResources().getDimension(R.dimen.back_left_margin);
		lp.gravity = Gravity.CENTER_VERTICAL;

		container.addView(ivGoBack, lp);
	}

	@Override
	protected void initToolBarCenter(LinearLayout container) {
		super.initToolBarCenter(container);
		// 添加中间标题
		TextView title = createTextView(R.layout.jbf_nav_title, R.string.setting_about);
		container.addView(title);
	}
	
	@Override
	protected void setActionBarProperty(ActionBar actionBar) {
		// Runs at the end of the base initActionBar, so this background replaces the default one
		// set there.
		super.setActionBarProperty(actionBar);
		// 设置背景颜色
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.head_title_icon));
	}
	
	@Override
	public void onClick(View v) {
		if (ivGoBack == v) {
			goBack();
		}
	}

}
