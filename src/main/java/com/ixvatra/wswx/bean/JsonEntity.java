package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class JsonEntity implements Serializable {
	private String sex;
	private String region;
	private String sort;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
