/*
 * Describes one photo entry with string fields read through accessors, such as picid, smallpic,
 * filepath, userid and objectid. It is not Serializable, unlike most beans here, so it cannot go
 * into an Intent as a Serializable extra.
 */
package com.ixvatra.wswx.bean;

public class BrowsePhtot {
	private String goodnum;
	private String articlenum;
	private String picdescription;
	private String picid;
	private String filepath;
	private String smallpic;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	private String userid;

	public String getfilepath() {
		return filepath;
	}

	public void setfilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getObjectid() {
		return objectid;
	}

	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}

	private String objectid;

	/**
	 * Only userid and objectid are set; filepath, picid and smallpic stay null until their setters
	 * run.
	 */
	public BrowsePhtot(String userid,String objectid) {
		this.userid=userid;
		this.objectid=objectid;
	}
	/**
	 * Sets filepath alone, for entries known only by their file.
	 */
	public BrowsePhtot(String filepath) {
		this.filepath=filepath;
	}

	public BrowsePhtot() {
	}

	public String getPicid() {
		return picid;
	}

	public void setPicid(String picid) {
		this.picid = picid;
	}

	public String getSmallpic() {
		return smallpic;
	}

	public void setSmallpic(String smallpic) {
		this.smallpic = smallpic;
	}

}
