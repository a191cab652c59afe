package com.selrelio.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {

	public static boolean getPrefBoolean(Context context, String key,
			boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, defaultValue);
	}
}
