/*
 * Gives every screen an ActionBarSherlock fragment activity with a SwipeBackLayout created in
 * onCreate. getSwipeBackLayout returns null and setSwipeBackEnable fails until super.onCreate has
 * run, since the field is set there.
 */
package com.cn.jalnerex.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Base of every screen. It only holds a SwipeBackLayout for the gesture settings: the layout is
 * not put around the window, since no screen turns swiping back on (isSwipeBack() is false in
 * all of them).
 */
public abstract class SwipeBackSherlockActivity extends SherlockFragmentActivity {

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	public void setSwipeBackEnable(boolean enable) {
		// Only changes the layout's gesture flag.
		mSwipeBackLayout.setEnableGesture(enable);
	}
}
