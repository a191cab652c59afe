package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class FaceEntity implements Serializable {
	private String userid;
	private String nickname;
	private String avatar;
	private String isfriend;
	private String pxnum;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(String isfriend) {
		this.isfriend = isfriend;
	}

	public String getPxnum() {
		return pxnum;
	}

	public void setPxnum(String pxnum) {
		this.pxnum = pxnum;
	}
}
