package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class PushBean implements Serializable {
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
