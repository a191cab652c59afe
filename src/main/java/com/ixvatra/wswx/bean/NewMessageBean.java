package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class NewMessageBean implements Serializable {
	private String objectid;
	private String title;
	private String nickname;
	private String avatar;
	private String discusstype;
	private String discusscontent;
	private String createtime;

	public String getObjectid() {
		return objectid;
	}

	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getDiscusstype() {
		return discusstype;
	}

	public void setDiscusstype(String discusstype) {
		this.discusstype = discusstype;
	}

	public String getDiscusscontent() {
		return discusscontent;
	}

	public void setDiscusscontent(String discusscontent) {
		this.discusscontent = discusscontent;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
