/*
 * Holds one question type row: its type id and the description text for it.
 */
package com.just.exam.po;

/**
 * Question type (table cc40_ex_subjecttype).
 */
public class Cc40ExSubjectType {
	private int id;
	private int typeid;
	private String typedes;

	public void setId(int id) {
		this.id = id;
	}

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
}
