/*
 * Runs a four-page introduction: a ViewPager shows the imageIds pictures through GuidePagerAdpter,
 * and a row of dots from the layout marks the current page, a disabled dot being the selected one.
 * onPageSelected moves the dot and currentIndex, and onPageScrollStateChanged reads currentIndex
 * to detect a drag on the last page that ends idle. It then clears the isFirstUse flag and opens
 * MainActivity. Swipe-back is turned off.
 */
package com.cn.jalnerex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.jalnerex.R;
import com.cn.jalnerex.adpter.GuidePagerAdpter;
import com.cn.jalnerex.util.AppLog;
import com.cn.jalnerex.util.PreferencesUtil;

public class GuideActivity extends BasicSherlockActivity implements
		ViewPager.OnPageChangeListener {

	private static final String TAG = "GuideActivity";

	private ViewPager viewPager;
	private GuidePagerAdpter vpAdpter;

	private ImageView[] dots;

	private int currentIndex; // 记录当前选中位置

	private int[] imageIds = new int[] { R.drawable.guide_350_01,
			R.drawable.guide_350_02, R.drawable.guide_350_03,
			R.drawable.guide_350_04 };

	/**
	 * Scroll state seen last while on the final page; starts as IDLE and is only updated there.
	 */
	private int lastScrollState = ViewPager.SCROLL_STATE_IDLE;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.sykf_guide);
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		vpAdpter = new GuidePagerAdpter(this, imageIds, R.layout.what_new);
		viewPager.setAdapter(vpAdpter);
		viewPager.setOnPageChangeListener(this);

		initDots();
	}

	/**
	 * 初始化底部焦点提示<br>
	 * 根据引导页数量设置
	 */
	private void initDots() {

		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

		// Dots are taken from the first imageIds.length children of the ll layout, so it needs at
		// least four ImageView children.
		dots = new ImageView[imageIds.length];

		// 循环取得小点图片
		for (int i = 0; i < imageIds.length; i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true);// 都设为未选中状态
		}

		currentIndex = 0;

		dots[currentIndex].setEnabled(false);// 设置为选中状态
	}

	/**
	 * 当滑动状态改变时调用<br>
	 * 在最后一页拖动后回到静止状态时进入主页
	 * 
	 * @param scrollState
	 *            有3个值来的：0（IDLE）,1(DRAGGING) , 2(SETTLING)
	 */
	@Override
	public void onPageScrollStateChanged(int scrollState) {
		AppLog.e(TAG, "scrollState=" + scrollState);
		// Fires only for DRAGGING directly followed by IDLE; DRAGGING, SETTLING, IDLE does not,
		// because SETTLING is stored and then compared. A call that fires does not store the
		// state, and the activity finishes.
		if (currentIndex == imageIds.length - 1) {
			if (lastScrollState == ViewPager.SCROLL_STATE_DRAGGING
					&& scrollState == ViewPager.SCROLL_STATE_IDLE) {
				AppLog.e(TAG, "goHome...");
				setGuided();
				goMain();
			} else {
				lastScrollState = scrollState;
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * 当新的页面被选中时调用<br>
	 * position:当前页面，及你点击滑动后的页面
	 */
	@Override
	public void onPageSelected(int position) {

		setCurrentDot(position);
	}

	/**
	 * 设置当前选中的小点
	 */
	private void setCurrentDot(int positon) {
		// Example: moving from page 0 to 2 disables dot 2, enables dot 0 and sets currentIndex to
		// 2; positions outside 0..3 or equal to the current one change nothing.
		if (positon < 0 || positon > imageIds.length - 1
				|| currentIndex == positon) {
			return;
		}

		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = positon;
	}

	private void goMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void setGuided() {
		// Writes false under isFirstUse in the gtkf_base preferences before goMain finishes this
		// activity.
		PreferencesUtil.savePreferences(this, "gtkf_base", "isFirstUse", false);
	}

	@Override
	public boolean isSwipeBack() {
		return false;
	}
}
