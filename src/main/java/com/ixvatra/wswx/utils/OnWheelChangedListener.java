/*
 * Callback a WheelView invokes with the old and new values after a change.
 */
package com.ixvatra.wswx.utils;

public interface OnWheelChangedListener {

	   /**
	    * 滚动改变后被调用
	    */

	void onChanged(WheelView wheel, int oldValue, int newValue);

	}
