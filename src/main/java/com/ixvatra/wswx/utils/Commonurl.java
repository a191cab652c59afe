/*
 * A mutable static base URL string that other classes can read or replace at runtime.
 */
package com.ixvatra.wswx.utils;

public class Commonurl {

	public static String URLString = "http://app.school-portal.example:82/";
	
}
