package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class ManagerNotifyBean implements Serializable {
	private int id;
	private String notifyid;
	private String notifytype;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNotifyid() {
		return notifyid;
	}

	public void setNotifyid(String notifyid) {
		this.notifyid = notifyid;
	}

	public String getNotifytype() {
		return notifytype;
	}

	public void setNotifytype(String notifytype) {
		this.notifytype = notifytype;
	}
}
