/*
 * Shows one page of modules as a grid inside a plain layout, the view-based counterpart of
 * ModulePageFragment used by ModuleMgrView.doLayoutExt. The two-argument constructor inflates and
 * attaches the grid. The caller then sets the page number, columns and page size and calls init
 * with the page's modules. Taps go to the listener with the item's index across all pages.
 */
package com.just.basicframework.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.just.basicframework.R;
import com.just.basicframework.adapter.ModulePageAdapter;
import com.just.basicframework.event.ModuleClickEvent;

import java.util.List;

@SuppressLint("ValidFragment")
public class ModulePageView extends LinearLayout {
	private NoScrollGridView modulesPage;
	private int pageNo;
	private int pageSize;
	private List<ModuleUnit> modules = null;
	private ModulePageAdapter adapter = null;
	private OnModuleItemClickListener onModuleItemClickListener = null;
	private int numColumns=3;

	public ModulePageView(Context context) {
		super(context);
	}
	
	public ModulePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(LayoutInflater.from(context));
	}
	
	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setOnMoudleItemClickListener(OnModuleItemClickListener listener) {
		this.onModuleItemClickListener = listener;
	}

	/**
	 * Adds the inflated page layout as this view's only child and keeps its grid for init.
	 */
	private View initViews(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.jbf_module_page, null);
		modulesPage = (NoScrollGridView) v.findViewById(R.id.jbf_module_page);
		addView(v);
		return v;
	}

	/**
	 * Builds a new adapter on each call; numColumns must already be set, because it is applied
	 * only here.
	 */
	public void init(List<ModuleUnit> modules) {
		this.modules=modules;
		modulesPage.setNumColumns(numColumns);
		adapter = new ModulePageAdapter(getContext(), this.modules,R.layout.jbf_module_unit);
		modulesPage.setAdapter(adapter);
		modulesPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				ModuleUnit source = ModulePageView.this.modules.get(position);
				ModuleClickEvent evt = new ModuleClickEvent(source);
				
				Log.e("TEST","onModuleItemClickListener="+ String.valueOf(onModuleItemClickListener));
				if(onModuleItemClickListener!=null){
					// Maps the in-page position to the full list: page 3 with size 9 and position
					// 4 gives 2×9+4 = 22.
					onModuleItemClickListener.onModuleItemClick(v, (pageNo - 1)* pageSize + position, evt);
					
				}
			}
		});
	}
	
	
	
	public int getNumColumns() {
		return numColumns;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	/**
	 * Returns null until init has run.
	 */
	public ModulePageAdapter getAdapter() {
		return adapter;
	}

	public List<ModuleUnit> getModules() {
		return modules;
	}

	/**
	 * Only replaces the list the click handler reads; the grid adapter built in init is not
	 * rebuilt.
	 */
	public void setModules(List<ModuleUnit> modules) {
		this.modules = modules;
	}

	public interface OnModuleItemClickListener {
		void onModuleItemClick(View v, int globalPosition, ModuleClickEvent event);
	}
	
}
