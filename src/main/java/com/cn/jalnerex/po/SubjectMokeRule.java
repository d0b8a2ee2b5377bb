/*
 * Serializable data holder for one rule line of a mock test, pairing a typeid and typedes with a
 * levelid and leveldes and carrying a scope and a subjectcount, set and read through plain
 * accessors with no validation.
 */
package com.cn.jalnerex.po;

import java.io.Serializable;

public class SubjectMokeRule implements Serializable{

	/**
	 * Fixed serialVersionUID keeps serialized instances compatible across class changes that don't
	 * alter the fields.
	 */
	private static final long serialVersionUID = 1L;
	
	private int typeid;
	
	private String typedes;
	
	private int levelid;
	
	private String leveldes;
	
	private int scope;
	
	private int subjectcount;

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

	public int getLevelid() {
		return levelid;
	}

	public void setLevelid(int levelid) {
		this.levelid = levelid;
	}

	public String getLeveldes() {
		return leveldes;
	}

	public void setLeveldes(String leveldes) {
		this.leveldes = leveldes;
	}

	public int getScope() {
		return scope;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public int getSubjectcount() {
		return subjectcount;
	}

	public void setSubjectcount(int subjectcount) {
		this.subjectcount = subjectcount;
	}
	
}
