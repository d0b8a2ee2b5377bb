/*
 * Serializable data holder for one mock test: testid, testdes, totalscope, passscope, totaltime, a
 * startdate kept as a String and an int flag, each read and written through plain getters and
 * setters that do no checking.
 */
package com.cn.jalnerex.po;

import java.io.Serializable;

public class SubjectMoke implements Serializable{

	/**
	 * Fixed serialVersionUID, so serialized copies still load after compatible changes; changing
	 * it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private int testid;

	private String testdes;

	private int totalscope;

	private int passscope;

	private int totaltime;
	
	/**
	 * Kept as free text; nothing here parses it or enforces a date format.
	 */
	private String startdate;
	
	private int flag;

	public int getTestid() {
		return testid;
	}

	public void setTestid(int testid) {
		this.testid = testid;
	}

	public String getTestdes() {
		return testdes;
	}

	public void setTestdes(String testdes) {
		this.testdes = testdes;
	}

	public int getTotalscope() {
		return totalscope;
	}

	public void setTotalscope(int totalscope) {
		this.totalscope = totalscope;
	}

	public int getPassscope() {
		return passscope;
	}

	public void setPassscope(int passscope) {
		this.passscope = passscope;
	}

	public int getTotaltime() {
		return totaltime;
	}

	public void setTotaltime(int totaltime) {
		this.totaltime = totaltime;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	
}
