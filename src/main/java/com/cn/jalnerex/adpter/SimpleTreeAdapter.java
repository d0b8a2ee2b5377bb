/*
 * Renders each visible node of a tree list as one row, reusing row views through a ViewHolder kept
 * in the view's tag. The base TreeListViewAdapter supplies the nodes, mInflater and mContext, and
 * calls getConvertView for each row.
 */
package com.cn.jalnerex.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.jalnerex.R;
import com.zhy.tree.bean.Node;
import com.zhy.tree.bean.TreeListViewAdapter;

import java.util.List;

/**
 * Tree rows: an expanded or collapsed icon (none for a leaf) and the name, indented by level.
 */
public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

	/** indentation per level, in dp */
	private static final int LEVEL_INDENT = 20;

	public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel) throws IllegalArgumentException,
			IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag, so the lookups by id run only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tree_list_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
			holder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (node.isLeaf()) {
			// INVISIBLE rather than GONE keeps the icon's space, so leaf labels line up with those
			// of their siblings.
			holder.icon.setVisibility(View.INVISIBLE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(node.isExpanded() ? R.drawable.tree_ex
					: R.drawable.tree_ec);
		}
		holder.label.setText(node.getName());
		// Indent is level x 20 dp turned into px; e.g. level 2 at density 1.5 gives 60 px of left
		// padding, with the other paddings kept.
		float density = mContext.getResources().getDisplayMetrics().density;
		convertView.setPadding((int) (node.getLevel() * LEVEL_INDENT * density),
				convertView.getPaddingTop(), convertView.getPaddingRight(),
				convertView.getPaddingBottom());
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView label;
	}
}
