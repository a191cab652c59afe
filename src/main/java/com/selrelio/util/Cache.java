/*
 * Holds one process-wide static flag, check, which starts as true.
 */
package com.selrelio.util;

public class Cache {

	public static boolean check = true;
}
