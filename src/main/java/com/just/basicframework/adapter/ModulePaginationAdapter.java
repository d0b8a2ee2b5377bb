/*
 * Reads the shared list on every call, so additions show once notifyDataSetChanged is called.
 * getItem hands back the same fragment instance for a position each time.
 */
package com.just.basicframework.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.just.basicframework.ui.ModulePageFragment;

import java.util.List;

/**
 * One pager page per ModulePageFragment of the list (the list may be filled later). Pages the
 * pager drops leave the FragmentManager, so a new layout's adapter shows its own fragments.
 */
public class ModulePaginationAdapter extends FragmentStatePagerAdapter {
	private List<ModulePageFragment> pages;

	public ModulePaginationAdapter(FragmentManager fm, List<ModulePageFragment> pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}
}
