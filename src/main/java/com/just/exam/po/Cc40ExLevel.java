/*
 * Holds one question level row: its level id and the description text for it.
 */
package com.just.exam.po;

/**
 * Question level (table cc40_ex_level).
 */
public class Cc40ExLevel {
	/**
	 * The row id can be set, but this class has no getter for it.
	 */
	private int id;
	private int levelid;
	private String leveldes;

	public void setId(int id) {
		this.id = id;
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
}
