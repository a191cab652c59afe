package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class LoginEntity implements Serializable {
	private String user;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
