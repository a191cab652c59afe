/*
 * Callback interface that passes a layout id to changeViewHeigh.
 */
package com.ixvatra.wswx.interf;

public interface onLoadMoreData {
	public void changeViewHeigh(int layoutID);
}
