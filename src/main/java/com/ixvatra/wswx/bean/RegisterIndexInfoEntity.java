/*
 * Pairs a school's full name with its short name as two String properties with plain getters and
 * setters; either one reads null until it is set.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

/*
 * 注册获取到学校的简称和全称
 */
public class RegisterIndexInfoEntity implements Serializable{
	/*
	 * 学校的全称
	 */
	private String schoolname;
	/*	
	 * 学校的简称
	 */
	private String shortname;
	
	public String getSchoolname() {
		return schoolname;
	}
	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}
	public String getShortname() {
		return shortname;
	}
	public void setShortname(String shortname) {
		this.shortname = shortname;
	}


	
}
