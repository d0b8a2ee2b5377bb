/*
 * Shows one page of modules as a grid inside a fragment hosted by ModuleMgrView's pager. Its
 * column count, page number, page size and module list come from the argument Bundle when the view
 * is created. A tap on a cell is passed to the registered listener along with the item's index
 * across all pages.
 */
package com.just.basicframework.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;
import com.just.basicframework.R;
import com.just.basicframework.adapter.ModulePageAdapter;
import com.just.basicframework.event.ModuleClickEvent;

import java.util.List;

@SuppressLint({ "ValidFragment", "InflateParams" })
public class ModulePageFragment extends SherlockFragment {
	private GridView modulesPage;
	private int pageNo;
	private int pageSize;
	private List<ModuleUnit> modules = null;
	private ModulePageAdapter adapter = null;
	// This is not stored in the arguments, so it must be set through setOnMoudleItemClickListener
	// on this instance before a tap.
	private OnModuleItemClickListener onModuleItemClickListener = null;

	public ModulePageFragment() {
		super();
		System.out.println("----"+this);
	}

	public ModulePageFragment(List<ModuleUnit> modules) {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = initViews(inflater);
		return v;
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

	public static ModulePageFragment newInstance(List<ModuleUnit> modules) {
		ModulePageFragment newFragment = new ModulePageFragment(modules);
		return newFragment;
	}

	public void setOnMoudleItemClickListener(OnModuleItemClickListener listener) {
		this.onModuleItemClickListener = listener;
	}

	// Inflates with a null parent, then wires the grid from the argument Bundle. It runs on every
	// view creation, so a re-created view reads the same arguments again.
	private View initViews(LayoutInflater inflater) {
		System.out.println("获取监听器："+",this="+this+",initViews.onModuleItemClickListener="+onModuleItemClickListener);
		View v = inflater.inflate(R.layout.jbf_module_page, null);
		modulesPage = (GridView) v.findViewById(R.id.jbf_module_page);

		// The arguments must have been set before the view is created; a missing page number or
		// page size falls back to 1 and 9.
		Bundle bundle = getArguments();
		modulesPage.setNumColumns(bundle.getInt("bk_num_columns"));
		setPageNo(bundle.getInt("bk_page_no", 1));
		setPageSize(bundle.getInt("bk_page_size", 9));
		modules = (List<ModuleUnit>) bundle.getSerializable("ddd");
		
		adapter = new ModulePageAdapter(inflater.getContext(), modules,R.layout.jbf_module_unit);
		modulesPage.setAdapter(adapter);
		
		modulesPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The position is within this page, and the listener gets it mapped to the whole
				// list: page 2 with size 9 and position 0 gives (2−1)×9+0 = 9.
				ModuleUnit source = modules.get(position);
				ModuleClickEvent evt = new ModuleClickEvent(source);

				System.out.println("onModuleItemClickListener="+
										String.valueOf(onModuleItemClickListener)
										);
				
				if (onModuleItemClickListener != null) {
					onModuleItemClickListener.onModuleItemClick(v, (pageNo - 1)
							* pageSize + position, evt);
				}
			}
		});
		return v;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("ModulePageFragment.onDestroy********"+this);
	}

	// Called on a cell tap with the tapped view, the item's index in the full module list, and an
	// event wrapping its ModuleUnit.
	public interface OnModuleItemClickListener {
		void onModuleItemClick(View v, int globalPosition, ModuleClickEvent event);
	}
			
}
