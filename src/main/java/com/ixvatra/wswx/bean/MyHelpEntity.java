/*
 * Holds one help post: its id, title, body, like and reply counts, creation time and its pictures,
 * each readable and writable through a getter and setter.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class MyHelpEntity implements Serializable{
	private String helpid;
	private String title;//标题
	private String content;//内容
	/**
	 * Both counts are text, so "12" must be parsed before one can be added, and Integer.parseInt
	 * throws on a null count.
	 */
	private String lovenum;//点赞数
	private String discussnum;//答疑数
	private String createtime;//创建时间
	/**
	 * This field and its accessors are marked deprecated, so the compiler warns wherever they are
	 * used. The value is still stored and serialized alongside releaseBean.
	 */
	@Deprecated
	private String picdata;//原来图片数据
	/**
	 * As a field of a Serializable class, this object is serialized too. When it is non-null, its
	 * class must itself be Serializable, or writing throws NotSerializableException.
	 */
	private ReleasePomeloBean releaseBean;//图片数据
	private String piccontent;//大图
	private String smallpiccontent;//小图
	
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
	public String getLovenum() {
		return lovenum;
	}
	public void setLovenum(String lovenum) {
		this.lovenum = lovenum;
	}
	public String getDiscussnum() {
		return discussnum;
	}
	public void setDiscussnum(String discussnum) {
		this.discussnum = discussnum;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	@Deprecated
	public String getPicdata() {
		return picdata;
	}
	@Deprecated
	public void setPicdata(String picdata) {
		this.picdata = picdata;
	}
	public ReleasePomeloBean getReleaseBean() {
		return releaseBean;
	}
	public void setReleaseBean(ReleasePomeloBean releaseBean) {
		this.releaseBean = releaseBean;
	}
	public String getPiccontent() {
		return piccontent;
	}
	public void setPiccontent(String piccontent) {
		this.piccontent = piccontent;
	}
	public String getSmallpiccontent() {
		return smallpiccontent;
	}
	public void setSmallpiccontent(String smallpiccontent) {
		this.smallpiccontent = smallpiccontent;
	}
	
}
