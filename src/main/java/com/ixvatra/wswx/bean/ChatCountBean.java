package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class ChatCountBean implements Serializable {
	private int id;
	private String user;
	private String chatType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}
}
