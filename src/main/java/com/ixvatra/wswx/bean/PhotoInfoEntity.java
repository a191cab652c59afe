package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class PhotoInfoEntity implements Serializable {
	private String picid;
	private String userid;
	private String nickname;
	private String filepath;
	private String picdescription;
	private String goodnum;
	private String iszan;
	private String lovenum;
	private String articlenum;
	private String allcount;

	public String getPicid() {
		return picid;
	}

	public void setPicid(String picid) {
		this.picid = picid;
	}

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

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getPicdescription() {
		return picdescription;
	}

	public void setPicdescription(String picdescription) {
		this.picdescription = picdescription;
	}

	public String getGoodnum() {
		return goodnum;
	}

	public void setGoodnum(String goodnum) {
		this.goodnum = goodnum;
	}

	public String getIszan() {
		return iszan;
	}

	public void setIszan(String iszan) {
		this.iszan = iszan;
	}

	public String getLovenum() {
		return lovenum;
	}

	public void setLovenum(String lovenum) {
		this.lovenum = lovenum;
	}

	public String getArticlenum() {
		return articlenum;
	}

	public void setArticlenum(String articlenum) {
		this.articlenum = articlenum;
	}

	public String getAllcount() {
		return allcount;
	}

	public void setAllcount(String allcount) {
		this.allcount = allcount;
	}
}
