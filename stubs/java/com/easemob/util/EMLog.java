// Stands in for Easemob 2's EMLog; this project's own stand-in in stubs/.
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
