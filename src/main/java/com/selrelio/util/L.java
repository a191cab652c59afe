package com.selrelio.util;

import android.util.Log;

import com.ixvatra.wswx.BuildConfig;

public class L {

	private static final String TAG = "selrelio";
	public static boolean isDebug = BuildConfig.DEBUG;

	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, String.valueOf(msg));
		}
	}
}
