/*
 * Serializable holder for one record with file type, file path, practise id, text, time and a
 * numeric id, each exposed through plain getters and setters.
 */
package com.ixvatra.wswx.wswxbean;

import java.io.Serializable;

public class FuPanBean implements Serializable {
	private String filetype;
	private String filepath;
	private String practiseid;
	/**
	 * Primitive int, so it reads 0 until setId is called and can never be null, unlike the String
	 * fields.
	 */
	private int id;
	private String contextl;
	private String time;

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getPractiseid() {
		return practiseid;
	}

	public void setPractiseid(String practiseid) {
		this.practiseid = practiseid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContextl() {
		return contextl;
	}

	public void setContextl(String contextl) {
		this.contextl = contextl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
