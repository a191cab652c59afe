/*
 * Serializable holder for one photo or video entry: an id, a local url, a path and two Boolean
 * flags, all read and written through plain getters and setters.
 */
package com.ixvatra.wswx.wswxbean;

import java.io.Serializable;

public class CampaignPhotoBean implements Serializable {

	private String id;

	private String locurl;
	
    private String path1;
    
    /**
     * Both flags start as false rather than null, so their getters return false until a setter
     * changes them; passing null to a setter replaces that default with null.
     */
    private Boolean isneedupload=false;
    
    private Boolean isLoc=false;

    public String getLocurl() {
        return locurl;
    }

    public void setLocurl(String locurl) {
        this.locurl = locurl;
    }

    public Boolean getIsneedupload() {
        return isneedupload;
    }

    public void setIsneedupload(Boolean isneedupload) {
        this.isneedupload = isneedupload;
    }

    public String getPath1() {
        return path1;
    }

    public void setPath1(String path1) {
        this.path1 = path1;
    }


    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

    public Boolean getIsLoc() {
        return isLoc;
    }

    public void setIsLoc(Boolean isLoc) {
        this.isLoc = isLoc;
    }

}
