/*
 * Pairs allcount with data held as one string; both are Serializable text, null until set and
 * unparsed here.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class FindEntity implements Serializable {
	private String allcount;
	private String data;

	public String getAllcount() {
		return allcount;
	}

	public void setAllcount(String allcount) {
		this.allcount = allcount;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
