/*
 * Main tab content of MainActivity: a ViewPager holding HomeFragment and CollectFragment, driven
 * by three radio buttons. The home and collection buttons move the pager, while the third opens
 * MainActivity's panel instead. Choosing collection also rebuilds CollectFragment's pager and
 * selects its collect tab. collectFragmentPanel lets callers jump straight to a given tab there.
 */
package com.cn.jalnerex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.cn.jalnerex.R;
import com.cn.jalnerex.adpter.PageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContentFragment extends SherlockFragment implements
		View.OnClickListener {
	public static final int TAB_HOME = 0;
	public static final int TAB_COLLECTION = 1;

	private View currentView;

	private ViewPager viewPager;
	private PageFragmentAdapter adapter;
	private List<SherlockFragment> fragments = new ArrayList<SherlockFragment>();
	/**
	 * Page order: home at 0 and collection at 1, the same values as TAB_HOME and TAB_COLLECTION.
	 */
	private int[] indexs = { 0, 1 };

	private MainActivity currentActivity;

	private RadioButton main_tab_home;
	private RadioButton main_tab_collection;
	private RadioButton main_tab_my;

	private HomeFragment homeFragment = new HomeFragment();
	private CollectFragment collectionFragment = new CollectFragment();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		currentView = inflater.inflate(R.layout.main_tabs, container, false);

		initView();

		return currentView;
	}

	private void initView() {
		viewPager = (ViewPager) currentView.findViewById(R.id.viewpager);

		main_tab_home = (RadioButton) currentView.findViewById(R.id.main_tab_home);
		main_tab_collection = (RadioButton) currentView.findViewById(R.id.main_tab_collection);
		main_tab_my = (RadioButton) currentView.findViewById(R.id.main_tab_my);

		main_tab_home.setOnClickListener(this);
		main_tab_collection.setOnClickListener(this);
		main_tab_my.setOnClickListener(this);

		fragments.add(homeFragment);
		fragments.add(collectionFragment);

		adapter = new PageFragmentAdapter(getChildFragmentManager(), indexs,
				fragments);
		viewPager.setAdapter(adapter);
	}

	public View getCurrentView() {
		return currentView;
	}

	/**
	 * Replaces only the stored reference; the inflated layout and the pager are not rebuilt.
	 */
	public void setCurrentView(View currentView) {
		this.currentView = currentView;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity == null || !(activity instanceof MainActivity)) {
			throw new RuntimeException(
					"attach activity is not a MainSlidingPanelActivity");
		}

		currentActivity = (MainActivity) activity;
	}

	public void onDetach() {
		super.onDetach();
		currentActivity = null;
	}

	/**
	 * True only between onAttach and onDetach.
	 */
	public boolean isNotNullActivity() {
		if (currentActivity == null) {
			return false;
		} else {
			return true;
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.main_tab_home:
				viewPager.setCurrentItem(TAB_HOME);
				break;
			case R.id.main_tab_collection:
				viewPager.setCurrentItem(TAB_COLLECTION);

				// The cast relies on the adapter reporting the collection page as current once the
				// pager moves to index 1. Each such click rebuilds CollectFragment's pager and
				// resets it to the collect tab.
				final CollectFragment fragment = (CollectFragment) adapter.getCurrentFragment();
				fragment.initViews();

				 fragment.setCurrentView(CollectFragment.TAB_COLLECT);
				break;
			case R.id.main_tab_my:
				// The third button opens MainActivity's panel and leaves the pager where it is.
				currentActivity.openPanel(true);
				break;

		}

	}

	/**
	 * Fires the collection button's click first, which resets CollectFragment to its collect tab,
	 * then applies the requested tab. Example: tab_index 1 ends on the error page with its title
	 * and highlight.
	 */
	public void collectFragmentPanel(int tab_index) {
		main_tab_collection.performClick();

		final CollectFragment fragment = (CollectFragment) adapter.getCurrentFragment();
		 fragment.setCurrentView(tab_index);
	}

	/**
	 * Returns null until onCreateView has built the adapter.
	 */
	public SherlockFragment getCurrentFragment(){
		return adapter == null ? null:adapter.getCurrentFragment();
	}

	public HomeFragment getHomeFragment(){
		return homeFragment;
	}
	public CollectFragment getCollectionFragment(){
		return collectionFragment;
	}

}
