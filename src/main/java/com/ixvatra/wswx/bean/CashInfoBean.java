/*
 * Bundles three strings, iscash, invotecount and usermoney, each null until set; the money value
 * stays text, so any sum needs parsing, and the class is not Serializable.
 */
package com.ixvatra.wswx.bean;

public class CashInfoBean {
	private String iscash;
	private String invotecount;
	private String usermoney;

	public String getUsermoney() {
		return usermoney;
	}

	public void setUsermoney(String usermoney) {
		this.usermoney = usermoney;
	}

	public String getIscash() {
		return iscash;
	}

	public void setIscash(String iscash) {
		this.iscash = iscash;
	}

	public String getInvotecount() {
		return invotecount;
	}

	public void setInvotecount(String invotecount) {
		this.invotecount = invotecount;
	}

}
