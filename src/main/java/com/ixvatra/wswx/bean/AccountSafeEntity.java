package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class AccountSafeEntity implements Serializable {
	private String mobile;
	private String lastlogintime;
	private String lastloginarea;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}

	public String getLastloginarea() {
		return lastloginarea;
	}

	public void setLastloginarea(String lastloginarea) {
		this.lastloginarea = lastloginarea;
	}
}
