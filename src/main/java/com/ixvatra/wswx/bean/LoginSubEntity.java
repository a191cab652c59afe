/*
 * Holds the account and profile details of the signed-in user in forty String fields, each with a
 * getter and setter. Numbers, flags and times are all text, and no accessor validates, trims or
 * converts, so any value or null is kept exactly as passed in. Java serialization writes all forty
 * fields, and the stream follows the class shape, so changing members makes older saved copies
 * unreadable. Many field names match MyEntity, but no conversion between the two exists here, so
 * moving data across is done field by field.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class LoginSubEntity implements Serializable{
	private String userid;
	private String mobile;//手机号
	private String email;//邮箱地址
	private String nickname;//昵称
	private String nickfist;//昵称首位拼音
	private String avatar;//头像地址
	private String description;//个人描述
	/**
	 * Because sex is text, a check must compare against the string "1" or "0". Null, or a padded
	 * value such as " 1", matches neither.
	 */
	private String sex;//1表示男 0表示女
	private String isallowmystical;//是否允许神秘人互动
	/**
	 * Height and weight are text, so arithmetic needs parsing first. Integer.parseInt throws
	 * NumberFormatException on null, on empty text, or on a decimal such as "62.5".
	 */
	private String height;//身高
	private String weight;//体重
	private String issingle;//是否单身
	/**
	 * The setter needs no this. because its parameter is spelled qQ, so the bare QQ resolves to
	 * the field. Naming the parameter QQ would turn the assignment into a self-assignment that
	 * leaves the field unchanged.
	 */
	private String QQ;//QQ
	private String isauth;//是否进行教务认证
	/**
	 * This value is compared as the string "1" or "2". Nothing ties it to isauth or authstatus, so
	 * all three can be set independently.
	 */
	private String authtype;//认证类型    1教务 2邮箱
	private String signature;//个性签名
	private String keynum;//钥匙信息
	/**
	 * The last and current login fields are independent: nothing here copies currentlogintime into
	 * lastlogintime when a new value arrives, and the same holds for the two area fields.
	 */
	private String lastlogintime;//上次登陆时间
	private String currentlogintime;//本次登陆时间
	/**
	 * Any text is accepted; nothing checks it against the twelve names listed.
	 */
	private String constellation;//星座 Aries 白羊;Taurus 金牛;Gemini 双子;Cancer 巨蟹;Leo 狮子;Virgo 处女;Libra 天秤;Scorpio 天蝎;Sagittarius 射手;Capricorn 魔羯;Aquarius 水瓶;Pisces 双鱼
	private String lastloginarea;//上次登陆地区
	private String currentloginarea;//本次登陆地区
	private String isallowsearchbyuserid;//是否允许通过用户id 搜索
	/**
	 * No time format is enforced. Ordering times with String.compareTo works only when both values
	 * share one fixed-width layout: "09:05" sorts before "10:30", but "9:05" sorts after it
	 * because '9' is greater than '1'.
	 */
	private String createtime; //创建时间
	private String isstop;  //用户是否冻结
	private String joinyear;  //入校年份
	private String schoolname;  //入校名称
	private String schoolflag; //入校标示
	private String mskimage;  //头像地址
	private String backimage;
	private String city;
	private String area;
	/**
	 * Distance and lovernum are text too. A distance such as "1.5" parses with Double.parseDouble,
	 * but Integer.parseInt would throw on it.
	 */
	private String distance;
	private String lovernum;
	private String authstatus; //认证状态
	private String xynum;//校验码号
	/**
	 * The pushdata, smallavatar, wxpassword and cardno fields follow the same pattern: plain text
	 * stored by reference, with no format or length check in the setters.
	 */
	private String pushdata;
	private String smallavatar;
	private String wxpassword;
	private String cardno;
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getLovernum() {
		return lovernum;
	}
	public void setLovernum(String lovernum) {
		this.lovernum = lovernum;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getNickfist() {
		return nickfist;
	}
	public void setNickfist(String nickfist) {
		this.nickfist = nickfist;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getIsallowmystical() {
		return isallowmystical;
	}
	public void setIsallowmystical(String isallowmystical) {
		this.isallowmystical = isallowmystical;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getIssingle() {
		return issingle;
	}
	public void setIssingle(String issingle) {
		this.issingle = issingle;
	}
	public String getQQ() {
		return QQ;
	}
	public void setQQ(String qQ) {
		QQ = qQ;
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
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getKeynum() {
		return keynum;
	}
	public void setKeynum(String keynum) {
		this.keynum = keynum;
	}
	public String getLastlogintime() {
		return lastlogintime;
	}
	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}
	public String getCurrentlogintime() {
		return currentlogintime;
	}
	public void setCurrentlogintime(String currentlogintime) {
		this.currentlogintime = currentlogintime;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getLastloginarea() {
		return lastloginarea;
	}
	public void setLastloginarea(String lastloginarea) {
		this.lastloginarea = lastloginarea;
	}
	public String getCurrentloginarea() {
		return currentloginarea;
	}
	public void setCurrentloginarea(String currentloginarea) {
		this.currentloginarea = currentloginarea;
	}
	public String getIsallowsearchbyuserid() {
		return isallowsearchbyuserid;
	}
	public void setIsallowsearchbyuserid(String isallowsearchbyuserid) {
		this.isallowsearchbyuserid = isallowsearchbyuserid;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getIsstop() {
		return isstop;
	}
	public void setIsstop(String isstop) {
		this.isstop = isstop;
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
	public String getSchoolflag() {
		return schoolflag;
	}
	public void setSchoolflag(String schoolflag) {
		this.schoolflag = schoolflag;
	}
	public String getMskimage() {
		return mskimage;
	}
	public void setMskimage(String mskimage) {
		this.mskimage = mskimage;
	}
	public String getAuthstatus() {
		return authstatus;
	}
	public void setAuthstatus(String authstatus) {
		this.authstatus = authstatus;
	}
	public String getXynum() {
		return xynum;
	}
	public void setXynum(String xynum) {
		this.xynum = xynum;
	}
	public String getPushdata() {
		return pushdata;
	}
	public void setPushdata(String pushdata) {
		this.pushdata = pushdata;
	}
	public String getBackimage() {
		return backimage;
	}
	public void setBackimage(String backimage) {
		this.backimage = backimage;
	}
	public String getSmallavatar() {
		return smallavatar;
	}
	public void setSmallavatar(String smallavatar) {
		this.smallavatar = smallavatar;
	}
	public String getWxpassword() {
		return wxpassword;
	}
	public void setWxpassword(String wxpassword) {
		this.wxpassword = wxpassword;
	}
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	
}
