package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class ThemeDataBean implements Serializable {
	private String theme;
	private String data;

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
