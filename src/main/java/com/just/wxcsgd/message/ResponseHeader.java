/*
 * Holds the fields of a response header: function name, info text, status, model and data type.
 * The strings start as null and the numbers as 0, so readers must handle a header that was never
 * filled.
 */
package com.just.wxcsgd.message;

/**
 * Response header. status stays null until it is set.
 */
public class ResponseHeader {
	private String func = null;
	private String info = null;
	private String status = null;
	private int model = 0;
	private int datatype = 0;

	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * model can be set, but this class has no getter for it.
	 */
	public void setModel(int model) {
		this.model = model;
	}

	public int getDatatype() {
		return datatype;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}
}
