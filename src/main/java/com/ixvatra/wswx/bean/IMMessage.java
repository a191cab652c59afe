/*
 * Describes one chat message: recipient, sender, type, avatar and picture locations, text and id,
 * plus a topic id, identity type, name and time. The eight-argument constructor fills the core
 * fields and leaves name, sfType, nquiryThemeId and time at null or 0 for the setters. The fields
 * have package access, so classes in this package can also reach them without the accessors.
 */
package com.ixvatra.wswx.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Silences Android lint's ParcelCreator check, which looks for a static CREATOR field on
 * Parcelable classes.
 */
@SuppressLint("ParcelCreator")
public class IMMessage implements Parcelable{
	/**
	 * 发送消息
	 * @param jid
	 * 		消息要发送的用户名
	 * @param fromJid
	 * 		消息发送人
	 * @param type
	 * 		消息类型
	 * @param headPicUrlStr
	 * 		头像路径
	 * @param picUrlStr
	 * 		图片路径
	 * @param picPath
	 * 		图片本地路径
	 * @param content
	 * 		内容
	 * @param msgId
	 * 		消息ID
	 */
	public IMMessage(String jid, String fromJid,int type,
			String headPicUrlStr, String picUrlStr, String picPath,
			String content, String msgId) {
		super();
		this.jid = jid;
		this.fromJid = fromJid;
		this.type = type;
		this.headPicUrlStr = headPicUrlStr;
		// No this. is needed here because the field is capitalized (PicUrlStr, against the
		// parameter picUrlStr), so the bare name already means the field. The same holds for
		// PicPath.
		PicUrlStr = picUrlStr;
		PicPath = picPath;
		this.content = content;
		this.msgId = msgId;
	}
	
	/**
	 * Leaves every field at its default, null for Strings and 0 for ints, so each value must be
	 * set afterwards.
	 */
	public IMMessage(){
		
	}
	
	String jid;//传话用户名
	String fromJid;//发信息用户名
	int type;//消息类型
	String name;
	String headPicUrlStr;//头像路径
	String PicUrlStr;//图片路径
	String PicPath;//图片本地路径
	int sfType;//身份类型
	String content;//内容
	String msgId;//消息id
	int nquiryThemeId;//话题id
	String time;//创建者建立话题的时间

	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public String getFromJid() {
		return fromJid;
	}
	public void setFromJid(String fromJid) {
		this.fromJid = fromJid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getHeadPicUrlStr() {
		return headPicUrlStr;
	}
	public void setHeadPicUrlStr(String headPicUrlStr) {
		this.headPicUrlStr = headPicUrlStr;
	}
	public String getPicUrlStr() {
		return PicUrlStr;
	}
	public void setPicUrlStr(String picUrlStr) {
		PicUrlStr = picUrlStr;
	}
	public String getPicPath() {
		return PicPath;
	}
	public void setPicPath(String picPath) {
		PicPath = picPath;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getNquiryThemeId() {
		return nquiryThemeId;
	}

	public void setNquiryThemeId(int nquiryThemeId) {
		this.nquiryThemeId = nquiryThemeId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	public int getSfType() {
		return sfType;
	}
	public void setSfType(int sfType) {
		this.sfType = sfType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		
	}

	@Override
	public String toString() {
		return "jid--"+jid+"--fromJid--"+fromJid+"--type--"+type+"--nquiryThemeId--"+nquiryThemeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
