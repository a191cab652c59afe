package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class AddFriendEntity implements Serializable {
	private String title;
	private String schoolName;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}
