/*
 * Stands in for com.zhy.tree.bean.Node of Hongyang's tree ListView code, which no registry serves.
 * One row of the tree: id, parent id and name come from the annotated fields of a data object.
 */
package com.zhy.tree.bean;

import java.util.ArrayList;
import java.util.List;

public class Node {

	private int id;
	private int pId;
	private String name;
	private boolean expanded = false;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	/**
	 * 0 for a root, one more for each parent above.
	 */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}
}
