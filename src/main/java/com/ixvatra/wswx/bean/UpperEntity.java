package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class UpperEntity implements Serializable {
	private String data;
	private String adddata;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getAdddata() {
		return adddata;
	}

	public void setAdddata(String adddata) {
		this.adddata = adddata;
	}
}
