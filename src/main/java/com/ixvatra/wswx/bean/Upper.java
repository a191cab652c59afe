/*
 * Holds one help post with its author's profile, its counters and location text, and the fields of
 * a reply (buserid, rebacknickname, discusscontent, bnickname). All of these are filled
 * independently through setters. Values are Strings except the Boolean flags islast and iscanzan,
 * and the accessors add no checks. The ten-argument constructor fills nine identity and reply
 * fields, while the no-argument constructor leaves everything for setters.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class Upper implements Serializable{

	// 备用
	private String adddata;    
	private String helpaddcontent;    
	private String addcreatetime;    
	
	private String title;					//帮你的标题
	private String content;					//帮你的内容
	/**
	 * The count is kept as text, so incrementing needs Integer.parseInt: "7" becomes 8 and is
	 * stored back as "8". parseInt throws NumberFormatException on null.
	 */
	private String discussnum;				//评论数
	private String goodnum;					//赞数
	/**
	 * This field is boxed with no initial value, so it is null rather than false until setIslast
	 * is called. Testing getIslast() directly in a condition before then throws
	 * NullPointerException.
	 */
	private Boolean islast;					//动画判断
	private String piccontent;				// 大图1的相对路径
	private String smallpiccontent;			//小图1的相对路径，可为空
	private String area;					//“南山区”  次级行政区域
	private String xyposition;				//“玉泉派出所” 区县
	private String constellation;			//摩羯，白羊等
	/**
	 * Stored as the text "1" or "0" rather than a boolean, so a check compares strings, for
	 * example "1".equals(getSex()), which also tolerates null.
	 */
	private String sex;						//1，0
	private String isauth;					//1点亮个个, 0去认证  是否认证
	private String authtype;				//认证类型
	private String joinyear;				// 入学年份，如2007，不要传年级纯数字
	private String schoolname;			   // 学校名称
	private String signature;				//签名
	private String schoolflag;				//帐号认证的时候绑定的学校标识
	private String picdata;					//图片的一些信息
	/**
	 * The unit is part of the text, so a numeric comparison needs the suffix parsed first: "285m"
	 * is 285 metres, and a value ending in "km" must be multiplied by 1000.
	 */
	private String distance;				//“285m”  两者之间的距离
	private String helpid;
	private String nickname;
	private String userid;
	private String avatar;
	private String buserid;
	private String rebacknickname;
	private String discusscontent;
	private String createtime;
	private String bnickname;
	private String zanavatar;				//	点赞头像
	private String sharecount;				//表示分享数量
	/**
	 * Starts true and neither constructor touches it. After setIscanzan(null), unboxing the
	 * getter's result throws NullPointerException.
	 */
	private Boolean iscanzan = true;		//是否可赞
	/**
	 * iszan is text and iscanzan is a Boolean. They are separate fields, and setting one never
	 * changes the other.
	 */
	private String iszan;					//是否赞
	private String isfriend;				//是否我的朋友
	
	/**
	 * Copies helpid, nickname, userid, avatar, buserid, rebacknickname, discusscontent, createtime
	 * and bnickname into their fields. Post content, counters and profile fields stay null,
	 * iscanzan stays true and islast stays null. An object built this way needs setters for
	 * anything beyond those fields.
	 */
	public Upper(String helpid, String nickname, String userid,
			String avatar, String buserid, String rebacknickname,
			String discusscontent, String createtime, String count,
			String bnickname) {
		// Calls Object's constructor explicitly; leaving this line out would do the same thing
		// implicitly.
		super();
		this.helpid = helpid;
		this.nickname = nickname;
		this.userid = userid;
		this.avatar = avatar;
		this.buserid = buserid;
		this.rebacknickname = rebacknickname;
		this.discusscontent = discusscontent;
		this.createtime = createtime;
		this.bnickname = bnickname;
	}
	
	/**
	 * Leaves every String field and islast null and iscanzan true, for callers that fill the
	 * object through setters.
	 */
	public Upper() {	
	}
	
	public String getIszan() {
		return iszan;
	}

	public void setIszan(String iszan) {
		this.iszan = iszan;
	}
	
	public String getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(String isfriend) {
		this.isfriend = isfriend;
	}

	public String getAdddata() {
		return adddata;
	}

	public void setAdddata(String adddata) {
		this.adddata = adddata;
	}

	public String getHelpaddcontent() {
		return helpaddcontent;
	}

	public void setHelpaddcontent(String helpaddcontent) {
		this.helpaddcontent = helpaddcontent;
	}

	public String getAddcreatetime() {
		return addcreatetime;
	}

	public void setAddcreatetime(String addcreatetime) {
		this.addcreatetime = addcreatetime;
	}
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDiscussnum() {
		return discussnum;
	}
	public void setDiscussnum(String discussnum) {
		this.discussnum = discussnum;
	}
	public String getGoodnum() {
		return goodnum;
	}
	public void setGoodnum(String goodnum) {
		this.goodnum = goodnum;
	}
	public String getPiccontent() {
		return piccontent;
	}
	public void setPiccontent(String piccontent) {
		this.piccontent = piccontent;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getXyposition() {
		return xyposition;
	}
	public void setXyposition(String xyposition) {
		this.xyposition = xyposition;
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
	public String getSchoolflag() {
		return schoolflag;
	}
	public void setSchoolflag(String schoolflag) {
		this.schoolflag = schoolflag;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getPicdata() {
		return picdata;
	}
	public void setPicdata(String picdata) {
		this.picdata = picdata;
	}
	public String getHelpid() {
		return helpid;
	}
	public void setHelpid(String helpid) {
		this.helpid = helpid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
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
	public String getBuserid() {
		return buserid;
	}
	public void setBuserid(String buserid) {
		this.buserid = buserid;
	}
	public String getRebacknickname() {
		return rebacknickname;
	}
	public void setRebacknickname(String rebacknickname) {
		this.rebacknickname = rebacknickname;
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
	public String getBnickname() {
		return bnickname;
	}
	public void setBnickname(String bnickname) {
		this.bnickname = bnickname;
	}
	public String getZanavatar() {
		return zanavatar;
	}
	public void setZanavatar(String zanavatar) {
		this.zanavatar = zanavatar;
	}
	public String getSharecount() {
		return sharecount;
	}
	public void setSharecount(String sharecount) {
		this.sharecount = sharecount;
	}
	public Boolean getIscanzan() {
		return iscanzan;
	}
	/**
	 * Overwrites the true default with any value, null included.
	 */
	public void setIscanzan(Boolean iscanzan) {
		this.iscanzan = iscanzan;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	public String getSmallpiccontent() {
		return smallpiccontent;
	}
	public void setSmallpiccontent(String smallpiccontent) {
		this.smallpiccontent = smallpiccontent;
	}
	public Boolean getIslast() {
		return islast;
	}
	/**
	 * Accepts null as well as true or false; null puts the field back in its never-set state.
	 */
	public void setIslast(Boolean islast) {
		this.islast = islast;
	}
		
}
