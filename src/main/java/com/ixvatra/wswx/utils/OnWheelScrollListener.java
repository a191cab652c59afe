/*
 * Callbacks a WheelView invokes when scrolling starts and when it finishes.
 */
package com.ixvatra.wswx.utils;

public interface OnWheelScrollListener {

	//滚动开始的时候调用
	void onScrollingStarted(WheelView wheel);

	//停止滚动的时候调用
	void onScrollingFinished(WheelView wheel);
}
