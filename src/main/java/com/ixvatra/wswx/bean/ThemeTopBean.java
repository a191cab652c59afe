/*
 * Holds the top block of a topic detail view: a title, an image, content and two counts, all as
 * String properties with plain accessors.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class ThemeTopBean implements Serializable {
	
	/**
	 * 详情页话题主题
	 */
	private static final long serialVersionUID = 1703834287478243547L;
	
	private String toptitle;
	private String topimage;
	private String topcontent;
	private String lovenum;
	private String helpnum;
	
	public String getToptitle() {
		return toptitle;
	}
	public void setToptitle(String toptitle) {
		this.toptitle = toptitle;
	}
	public String getTopimage() {
		return topimage;
	}
	public void setTopimage(String topimage) {
		this.topimage = topimage;
	}
	public String getTopcontent() {
		return topcontent;
	}
	public void setTopcontent(String topcontent) {
		this.topcontent = topcontent;
	}
	public String getLovenum() {
		return lovenum;
	}
	public void setLovenum(String lovenum) {
		this.lovenum = lovenum;
	}
	public String getHelpnum() {
		return helpnum;
	}
	public void setHelpnum(String helpnum) {
		this.helpnum = helpnum;
	}
	
}
