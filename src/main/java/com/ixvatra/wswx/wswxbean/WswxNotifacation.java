package com.ixvatra.wswx.wswxbean;

import java.io.Serializable;

public class WswxNotifacation implements Serializable {
	private String fromUser;
	private String messContent;

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getMessContent() {
		return messContent;
	}

	public void setMessContent(String messContent) {
		this.messContent = messContent;
	}
}
