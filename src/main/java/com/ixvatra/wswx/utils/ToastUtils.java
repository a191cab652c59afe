package com.ixvatra.wswx.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts. A duration of Toast.LENGTH_LONG (1) shows a long toast, anything else a short one.
 */
public class ToastUtils {

	public static void showToast(Context context, CharSequence text, int duration) {
		if (context != null) {
			Toast.makeText(context, text, length(duration)).show();
		}
	}

	public static void showCenterToast(Context context, CharSequence text, int duration) {
		if (context != null) {
			Toast toast = Toast.makeText(context, text, length(duration));
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	private static int length(int duration) {
		return duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
	}
}
