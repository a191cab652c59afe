package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class InfoBean implements Serializable {
	private String count;
	private String today;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}
}
