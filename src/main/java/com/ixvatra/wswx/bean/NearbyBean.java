package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class NearbyBean implements Serializable {
	private String count;
	private String upcount;
	private String data;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getUpcount() {
		return upcount;
	}

	public void setUpcount(String upcount) {
		this.upcount = upcount;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
