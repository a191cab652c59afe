/*
 * Gathers the registration fields of one new account, including mobile, password, school and
 * avatar, as String properties. It can be built empty and filled through setters, or built in one
 * step with the nine-argument constructor.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class SignEntity implements Serializable {
	private String schoolname;
	private String joinyear;
	private String mobile;
	private String password;
	private String nickname;
	private String constellation;
	private String sex;
	private String schoolflag;
	private String avatar;
	/**
	 * The nine-argument constructor does not cover this field, so it stays null unless
	 * setInvitecode is called after construction.
	 */
	private String invitecode;

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getJoinyear() {
		return joinyear;
	}

	public void setJoinyear(String joinyear) {
		this.joinyear = joinyear;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSchoolflag() {
		return schoolflag;
	}

	public void setSchoolflag(String schoolflag) {
		this.schoolflag = schoolflag;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getInvitecode() {
		return invitecode;
	}

	public void setInvitecode(String invitecode) {
		this.invitecode = invitecode;
	}

	/**
	 * Assigns each argument to the field of the same name, in the order given. All nine parameters
	 * are adjacent Strings, so swapping two arguments still compiles, for example passing sex
	 * where constellation belongs.
	 */
	public SignEntity(String schoolname, String joinyear, String mobile, String password, String nickname, String constellation, String sex, String schoolflag, String avatar) {

		this.schoolname = schoolname;
		this.joinyear = joinyear;
		this.mobile = mobile;
		this.password = password;
		this.nickname = nickname;
		this.constellation = constellation;
		this.sex = sex;
		this.schoolflag = schoolflag;
		this.avatar = avatar;
	}

	/**
	 * Leaves every field null, for callers that fill the object through setters.
	 */
	public SignEntity() {
	}

}
