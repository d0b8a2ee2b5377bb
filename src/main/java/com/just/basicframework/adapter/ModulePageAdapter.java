/*
 * Binds a list of ModuleUnit to grid cells inflated from layoutId, which must contain views with
 * the jbf_module_unit icon, name and tips ids; a null list counts as empty.
 */
package com.just.basicframework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.basicframework.R;
import com.just.basicframework.ui.ModuleUnit;

import java.util.List;

/**
 * One grid cell per ModuleUnit: its icon, its name, and its tipsInfo as a badge (hidden when
 * empty).
 */
public class ModulePageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ModuleUnit> modules;
	private int layoutId;

	public ModulePageAdapter(Context context, List<ModuleUnit> modules, int layoutId) {
		this.inflater = LayoutInflater.from(context);
		this.modules = modules;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return modules == null ? 0 : modules.size();
	}

	@Override
	public Object getItem(int position) {
		return modules.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a unit when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are rebound in full, including the badge's visibility, so nothing from an
		// earlier unit stays shown.
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
		}
		ModuleUnit unit = modules.get(position);
		((ImageView) convertView.findViewById(R.id.jbf_module_unit_icon)).setImageResource(unit.getIconId());
		((TextView) convertView.findViewById(R.id.jbf_module_unit_name)).setText(unit.getName());
		TextView tips = (TextView) convertView.findViewById(R.id.jbf_module_unit_tips);
		tips.setText(unit.getTipsInfo());
		// TextUtils.isEmpty treats null and "" alike, so either one hides the badge.
		tips.setVisibility(TextUtils.isEmpty(unit.getTipsInfo()) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
