package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class UpperPicDataEntity implements Serializable {
	private String pic;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
