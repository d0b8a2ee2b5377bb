/*
 * Serializable data holder for per-type answer tallies: a typeid and typedes plus three int
 * counts, right_number, error_number and nohave_number, each exposed through plain accessors.
 */
package com.cn.jalnerex.po;

import java.io.Serializable;

public class SubjectStatistics implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int typeid;
	
	private String typedes;
	
	/**
	 * The underscores carry into the accessor names, such as getRight_number, so any property
	 * lookup by name must use them as written.
	 */
	private int right_number;
	
	private int error_number;
	
	private int nohave_number;

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getTypedes() {
		return typedes;
	}

	public void setTypedes(String typedes) {
		this.typedes = typedes;
	}

	public int getRight_number() {
		return right_number;
	}

	public void setRight_number(int right_number) {
		this.right_number = right_number;
	}

	public int getError_number() {
		return error_number;
	}

	public void setError_number(int error_number) {
		this.error_number = error_number;
	}

	public int getNohave_number() {
		return nohave_number;
	}

	public void setNohave_number(int nohave_number) {
		this.nohave_number = nohave_number;
	}
	
}
