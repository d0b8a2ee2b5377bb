/*
 * Supplies the two forgot-password pages: position 0 builds PsdMsgFragment, position 1
 * PsdEmailFragment. Each getItem call makes a new fragment, and other positions return null, which
 * TAB_COUNT keeps the pager from requesting.
 */
package com.cn.jalnerex.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cn.jalnerex.ui.PsdEmailFragment;
import com.cn.jalnerex.ui.PsdMsgFragment;

public class ForgetPsdFragmentAdapter extends FragmentPagerAdapter {
	public static final int TAB_COUNT = 2;

	public ForgetPsdFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int id) {
		Fragment fragment = null;
		switch (id) {
		case 0:
			fragment = new PsdMsgFragment();
			break;
		case 1:
			fragment = new PsdEmailFragment();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return TAB_COUNT;
	}
}
