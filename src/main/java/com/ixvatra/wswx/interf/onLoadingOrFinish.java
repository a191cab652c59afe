/*
 * Callback interface with two no-argument methods, onLoading and onFinish.
 */
package com.ixvatra.wswx.interf;

public interface onLoadingOrFinish {
	public void onLoading();
	public void onFinish();
}
