package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class VisitorsEntity implements Serializable {
	private String info;
	private String data;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
