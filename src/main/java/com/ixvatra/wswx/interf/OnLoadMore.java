/*
 * Callback interface with a single no-argument loadMore method.
 */
package com.ixvatra.wswx.interf;

public interface OnLoadMore {
	public void loadMore();
}
