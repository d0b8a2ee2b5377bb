/*
 * Plain data row for a ranking list, with setters for every field and getters for all but
 * staff_id. Nothing is converted or checked, so starttime stays a string and examtime stays whole
 * seconds.
 */
package com.cn.jalnerex.po;

/**
 * One ranking row: examtime is the time used in seconds, scope the score, starttime
 * "yyyy-MM-dd HH:mm:ss".
 */
public class SubjectRanking {

	private int staff_id;

	private String user_name;

	/**
	 * Whole seconds; e.g. 125 means 2 min 5 s.
	 */
	private int examtime;

	private int scope;

	private String starttime;

	public void setStaff_id(int staff_id) {
		this.staff_id = staff_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public int getExamtime() {
		return examtime;
	}

	public void setExamtime(int examtime) {
		this.examtime = examtime;
	}

	public int getScope() {
		return scope;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
}
