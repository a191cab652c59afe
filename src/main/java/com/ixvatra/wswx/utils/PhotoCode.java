package com.ixvatra.wswx.utils;

/**
 * Checks a mainland China mobile number: 11 digits starting with 1.
 */
public class PhotoCode {

	public static boolean checkPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
