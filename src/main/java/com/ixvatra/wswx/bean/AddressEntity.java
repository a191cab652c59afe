/*
 * Wraps two strings, data and notexit, with accessors; both start null, are stored as given, and
 * the class is Serializable.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class AddressEntity implements Serializable{
	private String data;
	private String notexit;
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getNotexit() {
		return notexit;
	}

	public void setNotexit(String notexit) {
		this.notexit = notexit;
	}

}
