package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class CommentEntity implements Serializable {
	private String userid;
	private String buserid;
	private String nickname;
	private String avatar;
	private String plcontent;
	private String createtime;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getBuserid() {
		return buserid;
	}

	public void setBuserid(String buserid) {
		this.buserid = buserid;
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

	public String getPlcontent() {
		return plcontent;
	}

	public void setPlcontent(String plcontent) {
		this.plcontent = plcontent;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
