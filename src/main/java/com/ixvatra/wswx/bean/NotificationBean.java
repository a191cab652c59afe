/*
 * Carries one notification row: the sender, that person's area and a combined sex-and-grade label,
 * the id of the object it points at, and two String codes that classify it. Every property is a
 * plain getter and setter over a String with no validation, so type and notificationtype may hold
 * any text, including null.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class NotificationBean implements Serializable{
	
	private String nickName;			//昵称
	private String friendArea;			//区域
	private String friendMsk;			//性别+年级
	private String friendId;			//id
	private String objectid;            //对应的Id
	/**
	 * Compared as text, so "1" and "01" are different values here.
	 */
	private String type;                //1:新帖 2:回复 3:@
	private String other;				//其他（预留）
	private String notificationtype;    //1：掌柜推送 2:个人评论助小友类型
	
	public String getNotificationtype() {
		return notificationtype;
	}
	public void setNotificationtype(String notificationtype) {
		this.notificationtype = notificationtype;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getFriendArea() {
		return friendArea;
	}
	public void setFriendArea(String friendArea) {
		this.friendArea = friendArea;
	}
	public String getFriendMsk() {
		return friendMsk;
	}
	public void setFriendMsk(String friendMsk) {
		this.friendMsk = friendMsk;
	}
	public String getFriendId() {
		return friendId;
	}
	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}
	public String getObjectid() {
		return objectid;
	}
	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}
	
}
