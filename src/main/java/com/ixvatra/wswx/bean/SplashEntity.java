/*
 * Holds one String for the start-page picture, null until setStartpic is called.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class SplashEntity implements Serializable {

	/**
	 * 启动页
	 */
	private String startpic;

	public String getStartpic() {
		return startpic;
	}

	public void setStartpic(String startpic) {
		this.startpic = startpic;
	}

}
