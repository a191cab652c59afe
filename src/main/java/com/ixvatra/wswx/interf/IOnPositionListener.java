/*
 * Callback interface that passes an Area string to its listener.
 */
package com.ixvatra.wswx.interf;

public interface IOnPositionListener {

	public void onPosition(String Area);
}
