/*
 * Holds one friend entry as a plain mutable object: each field starts at its default and is
 * written only by its setter and read back unchanged by its getter. No setter validates, trims or
 * converts, so null or any text is stored as given. Java serialization writes every field, and the
 * stream is tied to the class shape, so adding, removing or renaming a member makes older saved
 * copies unreadable.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class FriendEntity implements Serializable{
	/**
	 * This is the only numeric field, so it reads 0 rather than null until setId is called, and an
	 * unset id cannot be told apart from a real 0.
	 */
	private int id;//id
	/**
	 * This flag is held as a String, not a boolean, and nothing here limits which spellings are
	 * accepted.
	 */
	private String isfriend;//是否是好友
	private String checkmsg;
	private String isauth;//是否上传校园认证
	/**
	 * This is held as text, so a type check must compare against the string "1" or "2". A check
	 * like authtype == 1 does not compile, and equals(1) is always false.
	 */
	private String authtype;//1教务  2邮箱
	private String schoolname;
	private String avatar;//头像地址
	private String userid;
	private String signature;
	private String nickname;
	private String iscan;
	private String ischat;
	private String authfile;
	private String mobile;
	private String sex;
	private String constellation;
	private String joinyear;
	private String mskImg;
	public String getIsfriend() {
		return isfriend;
	}
	public void setIsfriend(String isfriend) {
		this.isfriend = isfriend;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getAuthfile() {
		return authfile;
	}
	public void setAuthfile(String authfile) {
		this.authfile = authfile;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getIsauth() {
		return isauth;
	}
	public void setIsauth(String isauth) {
		this.isauth = isauth;
	}
	public String getAuthtype() {
		return authtype;
	}
	public void setAuthtype(String authtype) {
		this.authtype = authtype;
	}
	public String getJoinyear() {
		return joinyear;
	}
	public void setJoinyear(String joinyear) {
		this.joinyear = joinyear;
	}
	public String getSchoolname() {
		return schoolname;
	}
	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getCheckmsg() {
		return checkmsg;
	}
	public void setCheckmsg(String checkmsg) {
		this.checkmsg = checkmsg;
	}
	public String getMskImg() {
		return mskImg;
	}
	public void setMskImg(String mskImg) {
		this.mskImg = mskImg;
	}
	public String getIscan() {
		return iscan;
	}
	public void setIscan(String iscan) {
		this.iscan = iscan;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getIschat() {
		return ischat;
	}
	public void setIschat(String ischat) {
		this.ischat = ischat;
	}
	
}
