/*
 * Holds the values for one picture as String fields with getter and setter pairs: picid, userid,
 * filepath, picdescription, iszan, and the counters allcount, currentcount, lovenum, goodnum and
 * articlenum. Every value is kept as text exactly as set and starts null, so any numeric use needs
 * parsing by the caller. As a Serializable object it can be passed whole between screens in an
 * Intent.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class BrowserEntity implements Serializable {
	private String allcount;
	private String currentcount;
	private String picid;
	private String userid;
	private String filepath;
	private String lovenum;
	private String iszan;

	/**
	 * The accessors appear in a different order from the fields, but each getter and setter reads
	 * or writes the field of the same name.
	 */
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

	private String goodnum;
	private String articlenum;
	private String picdescription;

	public String getAllcount() {
		return allcount;
	}

	public void setAllcount(String allcount) {
		this.allcount = allcount;
	}

	public String getCurrentcount() {
		return currentcount;
	}

	public void setCurrentcount(String currentcount) {
		this.currentcount = currentcount;
	}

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

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getGoodnum() {
		return goodnum;
	}

	public void setGoodnum(String goodnum) {
		this.goodnum = goodnum;
	}

	public String getArticlenum() {
		return articlenum;
	}

	public void setArticlenum(String articlenum) {
		this.articlenum = articlenum;
	}

	public String getPicdescription() {
		return picdescription;
	}

	public void setPicdescription(String picdescription) {
		this.picdescription = picdescription;
	}

}
