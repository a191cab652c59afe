package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class SendMessageEntity implements Serializable {
	private String id;
	private String idx;
	private String toJid;
	private String fromId;
	private String nickName;
	private String trueNickName;
	private String content;
	private String type;
	private String countTime;
	private String time;
	private String picUrl;
	private String fromHeadPicUrl;
	private String toHeadPicUrl;
	private String headBgUrl;
	private String mskimg;
	private String noReadCount;
	private String status;
	private boolean isDelete;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getToJid() {
		return toJid;
	}

	public void setToJid(String toJid) {
		this.toJid = toJid;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getTrueNickName() {
		return trueNickName;
	}

	public void setTrueNickName(String trueNickName) {
		this.trueNickName = trueNickName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCountTime() {
		return countTime;
	}

	public void setCountTime(String countTime) {
		this.countTime = countTime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getFromHeadPicUrl() {
		return fromHeadPicUrl;
	}

	public void setFromHeadPicUrl(String fromHeadPicUrl) {
		this.fromHeadPicUrl = fromHeadPicUrl;
	}

	public String getToHeadPicUrl() {
		return toHeadPicUrl;
	}

	public void setToHeadPicUrl(String toHeadPicUrl) {
		this.toHeadPicUrl = toHeadPicUrl;
	}

	public String getHeadBgUrl() {
		return headBgUrl;
	}

	public void setHeadBgUrl(String headBgUrl) {
		this.headBgUrl = headBgUrl;
	}

	public String getMskimg() {
		return mskimg;
	}

	public void setMskimg(String mskimg) {
		this.mskimg = mskimg;
	}

	public String getNoReadCount() {
		return noReadCount;
	}

	public void setNoReadCount(String noReadCount) {
		this.noReadCount = noReadCount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
}
