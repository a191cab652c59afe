/*
 * Holds one system message as two sets of String properties. The first is a cover set (type,
 * arguments, data, content and the cover title, image and url) with its detail subhead fields. The
 * second is a msg set with id, owner, content, display type, media and time. Each property is a
 * plain getter and setter with no cross-checks, so nothing keeps the sets consistent or requires
 * any of them. Unset fields read null.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class SystemMessageEntity implements Serializable {
	private String arguments; // 参数
	private String type; // 消息的类型
	private String data; // 表示更多信息
	private String content; // 消息介绍
	private String coverurl; // 封面url
	private String coverimg; // 封面图片
	private String covertitle; // 封面标题
	/**
	 * Stored exactly as set; the accessors do no trimming or conversion, so the id keeps whatever
	 * form it arrived in.
	 */
	private String idx; // 用于返回已读，表示数据ID

	private String msgid;
	private String userid;
	private String msgcontent;
	private String msgdisplaytype;
	private String createtime;
	/**
	 * The count is kept as text, so a total needs Integer.parseInt: "3" gives 3, while null or
	 * non-numeric text throws NumberFormatException.
	 */
	private String isnoreadcount;
	private String msgpic;
	private String msgamr;
	private String messageurl;
	/**
	 * The five subhead fields carry their own type and arguments, separate from the top-level type
	 * and arguments. Setting one pair never changes the other.
	 */
	private String subheadtitle; // 详情小标题
	private String subheadimg; // 详情小标题对应图片地址
	private String subheadurl; // 点击详情小标题时要跳转的链接地址
	private String subheadtype; // 详情小标题对应的类型
	private String subheadarguments; // 详情小标题对应的参数

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMsgcontent() {
		return msgcontent;
	}

	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}

	public String getMsgdisplaytype() {
		return msgdisplaytype;
	}

	public void setMsgdisplaytype(String msgdisplaytype) {
		this.msgdisplaytype = msgdisplaytype;
	}

	/**
	 * The time is kept as the String received, with no parsing or time-zone handling here, so
	 * ordering by it depends on its text format.
	 */
	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getIsnoreadcount() {
		return isnoreadcount;
	}

	public void setIsnoreadcount(String isnoreadcount) {
		this.isnoreadcount = isnoreadcount;
	}

	public String getMsgpic() {
		return msgpic;
	}

	public void setMsgpic(String msgpic) {
		this.msgpic = msgpic;
	}

	public String getMsgamr() {
		return msgamr;
	}

	public void setMsgamr(String msgamr) {
		this.msgamr = msgamr;
	}

	public String getMessageurl() {
		return messageurl;
	}

	public void setMessageurl(String messageurl) {
		this.messageurl = messageurl;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getCovertitle() {
		return covertitle;
	}

	public void setCovertitle(String covertitle) {
		this.covertitle = covertitle;
	}

	public String getCoverimg() {
		return coverimg;
	}

	public void setCoverimg(String coverimg) {
		this.coverimg = coverimg;
	}

	public String getCoverurl() {
		return coverurl;
	}

	public void setCoverurl(String coverurl) {
		this.coverurl = coverurl;
	}

	public String getSubheadtitle() {
		return subheadtitle;
	}

	public void setSubheadtitle(String subheadtitle) {
		this.subheadtitle = subheadtitle;
	}

	public String getSubheadimg() {
		return subheadimg;
	}

	public void setSubheadimg(String subheadimg) {
		this.subheadimg = subheadimg;
	}

	public String getSubheadurl() {
		return subheadurl;
	}

	public void setSubheadurl(String subheadurl) {
		this.subheadurl = subheadurl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getArguments() {
		return arguments;
	}

	public void setArguments(String arguments) {
		this.arguments = arguments;
	}

	public String getSubheadtype() {
		return subheadtype;
	}

	public void setSubheadtype(String subheadtype) {
		this.subheadtype = subheadtype;
	}

	public String getSubheadarguments() {
		return subheadarguments;
	}

	public void setSubheadarguments(String subheadarguments) {
		this.subheadarguments = subheadarguments;
	}

}
