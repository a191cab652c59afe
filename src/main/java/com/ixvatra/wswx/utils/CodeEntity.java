/*
 * Shared integer status codes: 100 for correct, and -100 and -101 for the other two outcomes.
 */
package com.ixvatra.wswx.utils;

public class CodeEntity {

	public static final int UNEXISTENT_CODE = -100;
	public static final int ERROR_CODE = -101;
	public static final int CORRECT_CODE = 100;
}
