package com.ixvatra.wswx.bean;

import com.easemob.chat.EMMessage;

public class ReceiverMessageEntity {
	private String type;
	private String msgType;
	private String content;
	private String countTime;
	private String voicefile;
	private String fromId;
	private String fromHeadPicUrl;
	private String toHeadPicUrl;
	private String time;
	private EMMessage message;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCountTime() {
		return countTime;
	}

	public void setCountTime(String countTime) {
		this.countTime = countTime;
	}

	public String getVoicefile() {
		return voicefile;
	}

	public void setVoicefile(String voicefile) {
		this.voicefile = voicefile;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public EMMessage getMessage() {
		return message;
	}

	public void setMessage(EMMessage message) {
		this.message = message;
	}
}
