/*
 * Carries helpid, helpaddcontent and addcreatetime as strings, each null until its setter runs;
 * being Serializable, it can travel in an Intent extra.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class AddDataEntity implements Serializable{
	private String helpid;
	private String helpaddcontent;
	private String addcreatetime;

	public String getHelpid() {
		return helpid;
	}

	public void setHelpid(String helpid) {
		this.helpid = helpid;
	}

	public String getHelpaddcontent() {
		return helpaddcontent;
	}

	public void setHelpaddcontent(String helpaddcontent) {
		this.helpaddcontent = helpaddcontent;
	}

	public String getAddcreatetime() {
		return addcreatetime;
	}

	public void setAddcreatetime(String addcreatetime) {
		this.addcreatetime = addcreatetime;
	}

}
