package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class LogEntity implements Serializable {
	private String code;
	private String user;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
