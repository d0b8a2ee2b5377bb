/*
 * Adapts a JSONArray for a list: the count is the array length and each item is the JSON object at
 * that position.
 */
package com.just.common;

import android.content.Context;

import org.json.ext.JSONArray;

public abstract class CommonJSONAdapter<E> extends BaseCommonAdapter<E> {

	public CommonJSONAdapter(Context context,JSONArray datas,int... layoutResId)
	{
		super(context,layoutResId);
		this.datas = datas;
	}

	private JSONArray datas;

	public int getCount() {
		return datas.length();
	}

	public E getItem(int position) {
		// The cast to E is unchecked, so a mismatched E fails only where the caller uses the item.
		return (E) datas.optJSONObject(position);
	}

	/**
	 * Returns the same array the adapter counts, so edits made through it change getCount.
	 */
	public JSONArray getData()
	{
		return this.datas;
	}
	
}
