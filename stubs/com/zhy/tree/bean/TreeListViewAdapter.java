/*
 * Stands in for com.zhy.tree.bean.TreeListViewAdapter of Hongyang's tree ListView code, which no
 * registry serves. It turns the data objects into Nodes by reflection over the fields annotated
 * with TreeNodeId, TreeNodePid and TreeNodeLabel, and lists the nodes whose parents are all
 * expanded.
 */
package com.zhy.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	protected Context mContext;
	protected LayoutInflater mInflater;
	/** every node, parents before their children */
	protected List<Node> mAllNodes;
	/** the nodes shown */
	protected List<Node> mNodes;
	private OnTreeNodeClickListener onTreeNodeClickListener;

	/**
	 * Nodes above defaultExpandLevel (roots are level 0) start expanded. A click on a row
	 * expands or collapses it if it has children, then reports it to the listener.
	 */
	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel) throws IllegalArgumentException,
			IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAllNodes = getSortedNodes(datas, defaultExpandLevel);
		mNodes = getVisibleNodes(mAllNodes);
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Node node = mNodes.get(position);
				if (!node.isLeaf()) {
					node.setExpanded(!node.isExpanded());
					mNodes = getVisibleNodes(mAllNodes);
					notifyDataSetChanged();
				}
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, position);
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(
			OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getConvertView(mNodes.get(position), position, convertView, parent);
	}

	public abstract View getConvertView(Node node, int position,
			View convertView, ViewGroup parent);

	private static <T> List<Node> getSortedNodes(List<T> datas,
			int defaultExpandLevel) throws IllegalArgumentException,
			IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		for (T t : datas) {
			int id = 0;
			int pId = 0;
			String label = null;
			for (Field f : t.getClass().getDeclaredFields()) {
				if (f.getAnnotation(TreeNodeId.class) != null) {
					f.setAccessible(true);
					id = f.getInt(t);
				} else if (f.getAnnotation(TreeNodePid.class) != null) {
					f.setAccessible(true);
					pId = f.getInt(t);
				} else if (f.getAnnotation(TreeNodeLabel.class) != null) {
					f.setAccessible(true);
					Object value = f.get(t);
					label = value == null ? null : value.toString();
				}
			}
			nodes.add(new Node(id, pId, label));
		}
		// a node whose parent id matches no other node is a root
		for (Node n : nodes) {
			for (Node m : nodes) {
				if (m != n && m.getpId() == n.getId()) {
					n.getChildren().add(m);
					m.setParent(n);
				}
			}
		}
		List<Node> result = new ArrayList<Node>();
		for (Node n : nodes) {
			if (n.getParent() == null) {
				addNode(result, n, defaultExpandLevel);
			}
		}
		return result;
	}

	private static void addNode(List<Node> result, Node node,
			int defaultExpandLevel) {
		result.add(node);
		node.setExpanded(node.getLevel() < defaultExpandLevel);
		for (Node child : node.getChildren()) {
			addNode(result, child, defaultExpandLevel);
		}
	}

	private static List<Node> getVisibleNodes(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node n : nodes) {
			Node p = n.getParent();
			while (p != null && p.isExpanded()) {
				p = p.getParent();
			}
			if (p == null) {
				result.add(n);
			}
		}
		return result;
	}
}
