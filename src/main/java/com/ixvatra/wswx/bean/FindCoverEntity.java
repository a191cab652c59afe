/*
 * Holds one cover item as Serializable String fields with plain accessors: id, idx, maintitle,
 * subheadtitle, imagedescription, createtime and allcount. Nothing is converted, so createtime is
 * text in whatever format it was set, and allcount needs parsing before use as a number. Every
 * field is null until set, and id and idx are kept side by side, each with its own accessor.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class FindCoverEntity implements Serializable {
	private String id;
	private String subheadtitle;
	private String imagedescription;
	private String createtime;
	private String maintitle;
	private String idx;
	private String allcount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getMaintitle() {
		return maintitle;
	}

	public void setMaintitle(String maintitle) {
		this.maintitle = maintitle;
	}

	public String getSubheadtitle() {
		return subheadtitle;
	}

	public void setSubheadtitle(String subheadtitle) {
		this.subheadtitle = subheadtitle;
	}

	public String getImagedescription() {
		return imagedescription;
	}

	public void setImagedescription(String imagedescription) {
		this.imagedescription = imagedescription;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getAllcount() {
		return allcount;
	}

	public void setAllcount(String allcount) {
		this.allcount = allcount;
	}

}
