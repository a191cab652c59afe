/*
 * Wraps one path string, stored and returned unchanged by its accessors.
 */
package com.ixvatra.wswx.bean;

public class ImageUrlEntity {
	String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
}
