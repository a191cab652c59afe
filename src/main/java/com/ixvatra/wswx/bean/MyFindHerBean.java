/*
 * Holds one record for the list described below: a user id, a data text, a count and three image
 * locations, each stored and returned unchanged by its accessors.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

/**
 * 
 * @description<p>描述： 找TA之找过她  </p>
 */
public class MyFindHerBean implements Serializable{
	
	private String userid ;//用户id
	private String data;
	/**
	 * The count is text, so sorting or summing needs Integer.parseInt first, which throws on null
	 * or empty values.
	 */
	private String count;	
	private String realimage;
	private String authfile;//校验头像地址
	private String mskimage;//神秘人头像
	
	public String getRealimage() {
		return realimage;
	}
	public void setRealimage(String realimage) {
		this.realimage = realimage;
	}
	public String getMskimage() {
		return mskimage;
	}
	public void setMskimage(String mskimage) {
		this.mskimage = mskimage;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getAuthfile() {
		return authfile;
	}
	public void setAuthfile(String authfile) {
		this.authfile = authfile;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	
	
}
