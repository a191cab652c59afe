package com.ixvatra.wswx.bean;

public class PhotoInfoEntity extends BrowserEntity {
	private String nickname;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
