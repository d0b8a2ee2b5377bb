/*
 * Base for list adapters that build rows from one or more layout resources. getView inflates a
 * layout, chosen by getItemViewType, only when no recycled view is passed in, and in every case
 * leaves filling the row to convert. Subclasses supply getItem, getCount and convert, and
 * getItemViewType must stay within the layout array.
 */
package com.just.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter over items of type E. Each row inflates layoutResId[getItemViewType(position)] and is
 * filled by convert.
 */
public abstract class BaseCommonAdapter<E> extends BaseAdapter {
	protected Context context;
	protected int[] layoutResId;

	public BaseCommonAdapter(Context context, int... layoutResId) {
		this.context = context;
		this.layoutResId = layoutResId;
	}

	@Override
	public abstract E getItem(int position);

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The type count follows the number of layouts but is at least 1, as list views require.
		return Math.max(1, layoutResId.length);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// List views only hand back recycled views of the same item type, so a recycled view
		// already has the right layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutResId[getItemViewType(position)], parent, false);
		}
		convert(convertView, getItem(position), position);
		return convertView;
	}

	/**
	 * Fills the row view with the item.
	 */
	protected abstract void convert(View view, E item, int position);
}
