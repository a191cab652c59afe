package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class UpLoadEntity implements Serializable {
	private String data;
	private String error;
	private String count;
	private String number;
	private String numidx;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumidx() {
		return numidx;
	}

	public void setNumidx(String numidx) {
		this.numidx = numidx;
	}
}
