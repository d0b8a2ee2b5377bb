/*
 * Serializable data holder for one mock test attempt, linking a recordid to a testid and testdes
 * and storing starttime, stoptime and scope, with plain accessors that do no checking.
 */
package com.cn.jalnerex.po;

import java.io.Serializable;

public class SubjectRecord implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int recordid;
	
	private int testid;
	
	private String testdes;
	
	/**
	 * Start and stop times stay as Strings; no ordering between them or format is enforced here.
	 */
	private String starttime;
	
	private String stoptime;
	
	private int scope;

	public String getTestdes() {
		return testdes;
	}

	public void setTestdes(String testdes) {
		this.testdes = testdes;
	}

	public int getTestid() {
		return testid;
	}

	public void setTestid(int testid) {
		this.testid = testid;
	}

	public int getRecordid() {
		return recordid;
	}

	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getStoptime() {
		return stoptime;
	}

	public void setStoptime(String stoptime) {
		this.stoptime = stoptime;
	}

	public int getScope() {
		return scope;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}
	
}
