package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class StudentPractise implements Serializable {
	private String name;
	private String num;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
