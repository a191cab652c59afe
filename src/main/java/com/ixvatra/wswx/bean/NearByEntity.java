/*
 * Holds one entry of a location-based post list: the post's text, picture paths and counters, the
 * poster's profile, and the poster's distance from the viewer, each as a mutable property with a
 * plain getter and setter. Almost every value is kept as the String it arrives as, so counters and
 * flags get no numeric or boolean checks. Only iscanzan, isNoData and moduletype are typed, and
 * they start with non-null defaults. The class is Serializable with no explicit serialVersionUID,
 * so Java derives the stream version from the class shape. Adding, removing or retyping a field
 * therefore makes earlier serialized copies unreadable.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class NearByEntity implements Serializable {
	private String city;						//用户当前城市
	private String picdata;						//图片的一些信息
	/**
	 * The count is kept as text, so changing it means parsing first: Integer.parseInt("12") + 1
	 * gives 13, which is stored back as "13". parseInt throws NumberFormatException on null or on
	 * text that is not a plain integer.
	 */
	private String discussnum;					//话题评论数
	private String helpid;						//话题Id
	private String title;						//帮T的标题
	private String content;						//帮T的文本内容
	private String piccontent;					//大图1的相对路径
	private String createtime;			//话题发布的时间
	/**
	 * The same text-counter rule as discussnum applies here and to goodnum, sharecount, carecount
	 * and themecount.
	 */
	private String lovenum;						//话题被赞的次数
	private String userid;						//发布人的Id
	private String nickname;					//发布人的昵称
	private String avatar;						//发布人的头像
	private String constellation;				//发布人的星座
	private String sex;							//发布人的性别
	private String isauth;						//发布人是否认证
	private String authtype;					//发布人的认证类型
	private String joinyear;					//发布人的入学年份
	private String schoolname;					//发布人所在学校的全名
	private String schoolflag;					//发布人所在学校的标识
	private String area;						//发布人的所在地区
	private String xyposition;					//表示区县
	/**
	 * The unit is part of the text, so ordering by distance means reading the suffix first.
	 * String.compareTo puts "1.7km" before "900m" because '1' sorts before '9', even though 900
	 * metres is nearer than 1700 metres.
	 */
	private String distance;					//表示距离多少米“5456m”或者距离多少公里“1.7km”
	private String goodnum;						//用户被赞
	private String sharecount;					//分享次数
	private String carecount;					//关注个数
	private String carename;						//用户关注或者取消关注
	private String iszan;								//是否赞
	private String themecount;						//表示话题数量
	private String signature;						//用户签名
	private String pomeloposition;					//签名
	/**
	 * This boxed flag starts as true. setIscanzan(null) is accepted, and unboxing getIscanzan() in
	 * a condition afterwards throws NullPointerException.
	 */
	private Boolean iscanzan = true;				//是否可赞
	/**
	 * Starts false, so a new instance is an ordinary row until this is set to true; the same
	 * null-unboxing rule as iscanzan applies.
	 */
	private Boolean isNoData = false;				//是否空数据
	private String smallpiccontent;					//小图1的相对路径，可为空
	/**
	 * Primitive, so it can never be null and reads 0 until setModuletype is called; 0 therefore
	 * means "not set", apart from the value 1 noted here.
	 */
	private int moduletype =  0;						//1:帮你
	
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getPicdata() {
		return picdata;
	}
	public void setPicdata(String picdata) {
		this.picdata = picdata;
	}
	public String getDiscussnum() {
		return discussnum;
	}
	public void setDiscussnum(String discussnum) {
		this.discussnum = discussnum;
	}
	public String getHelpid() {
		return helpid;
	}
	public void setHelpid(String helpid) {
		this.helpid = helpid;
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
	public String getPiccontent() {
		return piccontent;
	}
	public void setPiccontent(String piccontent) {
		this.piccontent = piccontent;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getLovenum() {
		return lovenum;
	}
	public void setLovenum(String lovenum) {
		this.lovenum = lovenum;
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
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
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
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getGoodnum() {
		return goodnum;
	}
	public void setGoodnum(String goodnum) {
		this.goodnum = goodnum;
	}
	public String getSharecount() {
		return sharecount;
	}
	public void setSharecount(String sharecount) {
		this.sharecount = sharecount;
	}
	public String getCarecount() {
		return carecount;
	}
	public void setCarecount(String carecount) {
		this.carecount = carecount;
	}
	public String getCarename() {
		return carename;
	}
	public void setCarename(String carename) {
		this.carename = carename;
	}
	public String getIszan() {
		return iszan;
	}
	public void setIszan(String iszan) {
		this.iszan = iszan;
	}
	public String getThemecount() {
		return themecount;
	}
	public void setThemecount(String themecount) {
		this.themecount = themecount;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getPomeloposition() {
		return pomeloposition;
	}
	public void setPomeloposition(String pomeloposition) {
		this.pomeloposition = pomeloposition;
	}
	public Boolean getIscanzan() {
		return iscanzan;
	}
	/**
	 * Overwrites the true default with whatever is passed, null included.
	 */
	public void setIscanzan(Boolean iscanzan) {
		this.iscanzan = iscanzan;
	}
	public Boolean getIsNoData() {
		return isNoData;
	}
	public void setIsNoData(Boolean isNoData) {
		this.isNoData = isNoData;
	}
	public String getSmallpiccontent() {
		return smallpiccontent;
	}
	public void setSmallpiccontent(String smallpiccontent) {
		this.smallpiccontent = smallpiccontent;
	}
	public int getModuletype() {
		return moduletype;
	}
	/**
	 * Accepts any int with no range check, so values other than 0 and 1 are stored as given.
	 */
	public void setModuletype(int moduletype) {
		this.moduletype = moduletype;
	}
	
}
