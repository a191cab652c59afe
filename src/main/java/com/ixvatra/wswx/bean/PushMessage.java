/*
 * Holds one push message as a flat set of String properties. Only the group matching the type
 * value is expected to be filled, as the per-field notes mark. Nothing in the code ties fields to
 * type: every getter and setter works whatever type holds, and unset fields read null. A reader
 * must therefore check type before trusting a group. n_title, n_content, n_builder_id, data and
 * keynum belong to no type group and are read and written the same way.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

/**
 * 极光推送消息
 */
public class PushMessage implements Serializable {

	//掌柜推送一个话题（type=1）
	//申请生成认证帖（type=2），收到type等于2的推送时，提示审核用户提交的认证信息。
	//审核认证信息（type=3），收到type等于3的推送时，提示认证信息已成功或失败，并显示用户认证帖
	//消息（type=4）
	//兴趣标签更新持续3天（type=5）
	//精彩活动（type=6）
	//好友帖子跳转指定帖子（type=7）
	//回复唤出评论弹出框（type=8）

	private String type;              //在上面已列举
	private String n_title;
	private String n_content;
	private String n_builder_id;
	private String data;
	private String keynum;
	//个人信息
	private String proposer;         //掌柜id,除type=1
	//推送审核信息
	private String bproposer;        //type=2
	/**
	 * Filled together with bproposer for the type=2 case. Both stay null for other types unless a
	 * sender sets them, so a type=2 handler should still allow for null.
	 */
	private String currentuserid;    //type=2
	//审核结果信息
	private String applyuserid;      //type=3
	private String passstatus;       //type=3
	private String nickname;         //type=3
	private String mskimage;         //type=3
	private String unique;           //type=3
	private String passuserid;       //type=3
	//消息通知
	private String idx;              //type=4
	private String isnew;            //type=4
	
	public String getN_builder_id() {
		return n_builder_id;
	}
	public void setN_builder_id(String n_builder_id) {
		this.n_builder_id = n_builder_id;
	}
	public String getKeynum() {
		return keynum;
	}
	public void setKeynum(String keynum) {
		this.keynum = keynum;
	}
	public String getN_title() {
		return n_title;
	}
	public void setN_title(String n_title) {
		this.n_title = n_title;
	}
	public String getN_content() {
		return n_content;
	}
	public void setN_content(String n_content) {
		this.n_content = n_content;
	}
	/**
	 * Returns type as text, so a reader compares strings such as "2" and must handle null when the
	 * sender left it out.
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getProposer() {
		return proposer;
	}
	public void setProposer(String proposer) {
		this.proposer = proposer;
	}
	public String getBproposer() {
		return bproposer;
	}
	public void setBproposer(String bproposer) {
		this.bproposer = bproposer;
	}
	public String getCurrentuserid() {
		return currentuserid;
	}
	public void setCurrentuserid(String currentuserid) {
		this.currentuserid = currentuserid;
	}
	public String getApplyuserid() {
		return applyuserid;
	}
	public void setApplyuserid(String applyuserid) {
		this.applyuserid = applyuserid;
	}
	public String getPassuserid() {
		return passuserid;
	}
	public void setPassuserid(String passuserid) {
		this.passuserid = passuserid;
	}
	public String getPassstatus() {
		return passstatus;
	}
	public void setPassstatus(String passstatus) {
		this.passstatus = passstatus;
	}
	public String getUnique() {
		return unique;
	}
	public void setUnique(String unique) {
		this.unique = unique;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getMskimage() {
		return mskimage;
	}
	public void setMskimage(String mskimage) {
		this.mskimage = mskimage;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	/**
	 * Declared among the accessors rather than with the other fields. Its position in the class
	 * body makes no difference to the getter and setter above it, which use it like any other
	 * field.
	 */
	private String avatar;           //type=5
	public String getIsnew() {
		return isnew;
	}
	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}
	public String getIdx() {
		return idx;
	}
	public void setIdx(String idx) {
		this.idx = idx;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
