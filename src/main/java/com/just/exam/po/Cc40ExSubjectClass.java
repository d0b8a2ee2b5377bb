/*
 * Holds one node of the question class tree: its class id, its parent class id and its label. A
 * tree library reads the annotated fields to link rows, so a class appears under its parent only
 * when its pclassid equals the parent's classid.
 */
package com.just.exam.po;

import com.zhy.tree.bean.TreeNodeId;
import com.zhy.tree.bean.TreeNodeLabel;
import com.zhy.tree.bean.TreeNodePid;

/**
 * Question class (table cc40_ex_subjectclass). The annotations give the tree its
 * node id, parent id and label.
 */
public class Cc40ExSubjectClass {
	private int id;
	@TreeNodeId
	private int classid;
	@TreeNodePid
	private int pclassid;
	@TreeNodeLabel
	private String classdes;

	public void setId(int id) {
		this.id = id;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public int getPclassid() {
		return pclassid;
	}

	public void setPclassid(int pclassid) {
		this.pclassid = pclassid;
	}

	public String getClassdes() {
		return classdes;
	}

	public void setClassdes(String classdes) {
		this.classdes = classdes;
	}
}
