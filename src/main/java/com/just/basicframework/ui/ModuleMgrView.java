/*
 * Lays out a flat list of ModuleUnit items as a swipeable grid. Callers add modules, set rows and
 * cols, then call doLayout or doLayoutExt. Either method slices the list into pages of rows × cols
 * items, puts one page per pager item and adds one indicator dot per page below the pager.
 * doLayout builds ModulePageFragment pages and needs fm set first, while doLayoutExt builds
 * ModulePageView pages directly. The item-click setters reach only pages already built, so call
 * them after the matching layout method; the page-change listener keeps the dots in step with the
 * pager.
 */
package com.just.basicframework.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.R;
import com.just.basicframework.adapter.ModulePaginationAdapter;
import com.just.basicframework.adapter.ModulePaginationAdapterExt;
import com.just.basicframework.util.AndroidUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModuleMgrView extends LinearLayout {
	/**
	 * Handed to the fragment pager adapter in doLayout, so it must be assigned before that call.
	 */
	public FragmentManager fm;
	private int rows = 3;
	private int cols = 3;
	private int pageCount = 1;
	private List<ModuleUnit> moduleList = new ArrayList<ModuleUnit>();
	private List<ModulePageFragment> pages = new ArrayList<ModulePageFragment>();
	private List<ModulePageView> views = new ArrayList<ModulePageView>();
	private ViewPager viewPager;
	private LinearLayout llIndicator;

	private ModulePaginationAdapter adapter = null;
	private ModulePaginationAdapterExt adapterExt = null;
	/**
	 * Kept so each ModulePageView built in doLayoutExt gets this view's attributes through its
	 * two-argument constructor, which is the one that inflates its grid.
	 */
	private AttributeSet attrs;

	public ModuleMgrView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		setOrientation(VERTICAL);
		viewPager = new ViewPager(context);
		viewPager.setId(R.id.jbf_id_viewpager);
		viewPager.setOnPageChangeListener(new OnModulePageChangeListener());
		// A height of 0 with weight 1 lets the pager take all the height left over after the
		// indicator row.
		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		addView(viewPager, params);

		llIndicator = new LinearLayout(context);
		LayoutParams p = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		llIndicator.setPadding(0, AndroidUtil.dip2px(5), 0, 0);
		llIndicator.setGravity(Gravity.CENTER);
		addView(llIndicator, p);
	}

	public void addModule(ModuleUnit m) {
		moduleList.add(m);
	}

	public List<ModuleUnit> getModuleList() {
		return moduleList;
	}

	public void doLayout() {
		int modulesSize = moduleList.size();
		// Ceiling division: with 10 modules and 3×3 pages, 10/9 is 1 with remainder 1, so
		// pageCount becomes 2, while 18 modules give exactly 2. No modules give 0 pages.
		int pageSize = rows * cols;
		int tmpPageCount = modulesSize / pageSize;
		if (modulesSize % pageSize == 0) {
			pageCount = tmpPageCount;
		} else {
			pageCount = tmpPageCount + 1;
		}

		// Keeps every page alive off screen, so pages aren't torn down and rebuilt while swiping.
		viewPager.setOffscreenPageLimit(pageCount);
		pages.clear();
		adapter = new ModulePaginationAdapter(fm, pages);
		viewPager.setAdapter(adapter);

		llIndicator.removeAllViews();

		int start;
		int end;
		ModulePageFragment fragment;
		List<ModuleUnit> pageModuleList;
		for (int i = 0; i < pageCount; i++) {
			start = i * pageSize;
			// The last page may be short: for 10 modules, page 0 takes indices 0 to 8 and page 1
			// takes only index 9.
			if ((i + 1) * pageSize > modulesSize) {
				end = modulesSize;
			} else {
				end = (i + 1) * pageSize;
			}
			// Copies into an ArrayList so the page's list can be cast to Serializable and stored
			// in the fragment's argument Bundle; the keys below are the ones ModulePageFragment
			// reads when it builds its view.
			pageModuleList = subList(moduleList, start, end);
			fragment = new ModulePageFragment();

			Bundle args = new Bundle();
			args.putInt("bk_num_columns", cols);
			args.putInt("bk_page_no", i + 1);
			args.putInt("bk_page_size", pageSize);
			args.putSerializable("ddd", (Serializable) pageModuleList);
			fragment.setArguments(args);
			fragment.setPageSize(pageSize);
			pages.add(fragment);

			LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.setMargins(10, 0, 10, 0);
			ImageView iv = new ImageView(getContext());
			// The pager opens on page 0, so only the first dot starts in the focused state.
			if (i == 0) {
				iv.setBackgroundResource(R.drawable.jbf_indicator_focus);
			} else {
				iv.setBackgroundResource(R.drawable.jbf_indicator_nor);
			}
			llIndicator.addView(iv, lp);
		}

		// The pages list was filled after the adapter was attached, so the pager is told to
		// recount its items.
		adapter.notifyDataSetChanged();
	}

	public void doLayoutExt() {
		int modulesSize = moduleList.size();
		int pageSize = rows * cols;
		int tmpPageCount = modulesSize / pageSize;
		if (modulesSize % pageSize == 0) {
			pageCount = tmpPageCount;
		} else {
			pageCount = tmpPageCount + 1;
		}

		viewPager.setOffscreenPageLimit(pageCount);
		views.clear();
		adapterExt = new ModulePaginationAdapterExt(views);
		viewPager.setAdapter(adapterExt);

		llIndicator.removeAllViews();

		int start;
		int end;
		ModulePageView view;
		List<ModuleUnit> pageModuleList;
		for (int i = 0; i < pageCount; i++) {
			start = i * pageSize;
			if ((i + 1) * pageSize > modulesSize) {
				end = modulesSize;
			} else {
				end = (i + 1) * pageSize;
			}
			// Unlike doLayout, this keeps a List.subList view backed by moduleList rather than a
			// copy, since no Bundle is involved.
			pageModuleList = moduleList.subList(start, end);

			view = new ModulePageView(getContext(), attrs);
			view.setPageNo(i + 1);
			// The column count is applied only inside init, so it must be set before init runs;
			// page number and size feed the global click index.
			view.setNumColumns(cols);
			view.setPageSize(pageSize);
			view.init(pageModuleList);
			views.add(view);

			LayoutParams lp = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.setMargins(10, 0, 10, 0);
			ImageView iv = new ImageView(getContext());
			if (i == 0) {
				iv.setBackgroundResource(R.drawable.jbf_indicator_focus);
			} else {
				iv.setBackgroundResource(R.drawable.jbf_indicator_nor);
			}
			llIndicator.addView(iv, lp);
		}

		adapterExt.notifyDataSetChanged();
	}

	/**
	 * Refreshes each grid adapter built by doLayoutExt. Pages from doLayout are not in views, so
	 * this does nothing for them.
	 */
	public void notifyDataSetChanged() {
		for (int i = 0; i < views.size(); i++) {
			views.get(i).getAdapter().notifyDataSetChanged();
		}
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	/**
	 * Copies the range from start up to but not including end into a new list. It returns null for
	 * a null source and throws if end passes the list size; doLayout's end never exceeds
	 * modulesSize.
	 */
	private ArrayList<ModuleUnit> subList(List<ModuleUnit> source, int start, int end) {
		ArrayList<ModuleUnit> sub;
		if (source == null) {
			sub = null;
		} else {
			int size = source.size();
			if (end > size) {
				throw new RuntimeException("end=" + end + "大于" + size);
			}
			sub = new ArrayList<ModuleUnit>();
			for (int i = start; i < end; i++) {
				sub.add(source.get(i));
			}
		}
		return sub;
	}

	/**
	 * Only fragments already in pages get the listener, so call this after doLayout; a later
	 * doLayout creates new fragments without it.
	 */
	public void setOnModuleItemClickListener(ModulePageFragment.OnModuleItemClickListener listener) {
		for (ModulePageFragment page : pages) {
			System.out.println("设置监听器：,listener=" + listener + ",page=" + page + "pages.size()=" + pages.size());
			page.setOnMoudleItemClickListener(listener);
		}
	}

	/**
	 * Works like the fragment version, but for the views built by doLayoutExt.
	 */
	public void setOnModuleItemClickListenerExt(ModulePageView.OnModuleItemClickListener listener) {
		for (ModulePageView page : views) {
			System.out.println("设置监听器：,listener=" + listener + ",page=" + page + "pages.size()=" + pages.size());
			page.setOnMoudleItemClickListener(listener);
		}
	}

	class OnModulePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Dots are added one per page in page order, so a child's index equals the pager
			// position. The selected dot is focused and every other dot is reset.
			llIndicator.getChildAt(position).setBackgroundResource(R.drawable.jbf_indicator_focus);
			int count = llIndicator.getChildCount();
			for (int i = 0; i < count; i++) {
				if (position != i) {
					llIndicator.getChildAt(i).setBackgroundResource(R.drawable.jbf_indicator_nor);
				}
			}
		}
	}
}
