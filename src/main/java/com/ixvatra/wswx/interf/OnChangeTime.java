/*
 * Callback pair that passes a date as year, month and day strings, and a time as hour and minute
 * strings.
 */
package com.ixvatra.wswx.interf;

public interface OnChangeTime {
	public void changeDate(String year, String month, String day);
	public void changeTime(String hour, String Minute);
}
