package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class BrowserCommentEntity implements Serializable {
	private String count;
	private String data;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
