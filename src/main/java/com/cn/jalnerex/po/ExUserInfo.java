/*
 * Holds the logged-in user's profile as plain fields, each with a getter and setter and no checks.
 * The fields keep the snake_case of the login keys, so each key matches its field by name.
 */
package com.cn.jalnerex.po;

/**
 * The logged-in user, built from the login JSON keys staff_id, user_name, groupdes, address and
 * email.
 */
public class ExUserInfo {

	/**
	 * An int, so it reads 0 until it is set.
	 */
	private int staff_id;

	private String user_name;

	private String groupdes;

	private String address;

	private String email;

	public int getStaff_id() {
		return staff_id;
	}

	public void setStaff_id(int staff_id) {
		this.staff_id = staff_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getGroupdes() {
		return groupdes;
	}

	public void setGroupdes(String groupdes) {
		this.groupdes = groupdes;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
