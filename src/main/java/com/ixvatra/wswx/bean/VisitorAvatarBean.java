/*
 * Holds a single vavatar string through a plain getter and setter.
 */
package com.ixvatra.wswx.bean;

public class VisitorAvatarBean {
    private String vavatar;

    public String getVavatar() {
        return vavatar;
    }

    public void setVavatar(String vavatar) {
        this.vavatar = vavatar;
    }
}
