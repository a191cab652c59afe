package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class Pomelo implements Serializable {
	private int id;
	private String objectuserid;
	private String idx;
	private String mytitle;
	private String nickname;
	private String avatar;
	private String mskimage;
	private String status;
	private String createtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getObjectuserid() {
		return objectuserid;
	}

	public void setObjectuserid(String objectuserid) {
		this.objectuserid = objectuserid;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getMytitle() {
		return mytitle;
	}

	public void setMytitle(String mytitle) {
		this.mytitle = mytitle;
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

	public String getMskimage() {
		return mskimage;
	}

	public void setMskimage(String mskimage) {
		this.mskimage = mskimage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
