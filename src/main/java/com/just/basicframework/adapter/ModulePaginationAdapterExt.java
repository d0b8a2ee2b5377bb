/*
 * Views come from a caller-owned list and are only added to the pager on instantiation and removed
 * on destruction, never inflated here, so a view must have no other parent when the pager adds it.
 */
package com.just.basicframework.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.just.basicframework.ui.ModulePageView;

import java.util.List;

/**
 * One pager page per ModulePageView of the list (the list may be filled later).
 */
public class ModulePaginationAdapterExt extends PagerAdapter {
	private List<ModulePageView> views;

	public ModulePaginationAdapterExt(List<ModulePageView> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
