/*
 * Supplies the two collection pages: position 0 builds MyCollectFragment, position 1
 * MyErrorFragment. Each getItem call makes a new fragment, and other positions return null, which
 * TAB_COUNT keeps the pager from requesting.
 */
package com.cn.jalnerex.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cn.jalnerex.ui.MyCollectFragment;
import com.cn.jalnerex.ui.MyErrorFragment;

public class MainCollectFragmentAdapter extends FragmentPagerAdapter {
	public static final int TAB_COUNT = 2;

	public MainCollectFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int id) {
		Fragment fragment = null;
		switch (id) {
		case 0:
			fragment = new MyCollectFragment();
			break;
		case 1:
			fragment = new MyErrorFragment();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return TAB_COUNT;
	}
}
