/*
 * Carries one cover story entry as Serializable strings: idx, maintitle, schoolname, showimage and
 * periods. Values are stored and returned unchanged, start null and are not checked, so idx and
 * periods need parsing before any numeric use.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class CoverStoryBean implements Serializable {
	private String idx;
	private String maintitle;
	private String schoolname;
	private String showimage;
	private String periods;

	public String getMaintitle() {
		return maintitle;
	}

	public void setMaintitle(String maintitle) {
		this.maintitle = maintitle;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getShowimage() {
		return showimage;
	}

	public void setShowimage(String showimage) {
		this.showimage = showimage;
	}

	public String getPeriods() {
		return periods;
	}

	public void setPeriods(String periods) {
		this.periods = periods;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

}
