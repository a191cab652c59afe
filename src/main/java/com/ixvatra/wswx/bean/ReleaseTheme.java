/*
 * Holds one topic label as an id and a name, both Strings, each with a plain getter and setter;
 * unset values read null.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

/*
 * 话题的主题标签列表
 */

public class ReleaseTheme implements Serializable{

	private String idx;			//主题标签的id
	private String themename;   //主题标签名称
	public String getIdx() {
		return idx;
	}
	public void setIdx(String idx) {
		this.idx = idx;
	}
	public String getThemename() {
		return themename;
	}
	public void setThemename(String themename) {
		this.themename = themename;
	}
	
	
}
