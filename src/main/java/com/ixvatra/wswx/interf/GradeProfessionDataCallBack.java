/*
 * Callback interface that passes a classid string to whoever implements it.
 */
package com.ixvatra.wswx.interf;

public interface GradeProfessionDataCallBack {
	public void callback(String classid);
}
