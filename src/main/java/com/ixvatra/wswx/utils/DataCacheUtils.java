package com.ixvatra.wswx.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvatra.wswx.base.BaseApplication;

/**
 * Last answers kept for showing at once on the next start: a guest's profile (per user id) and
 * the first page of nearby people and of nearby posts. Kept in the "datacache" preferences; a
 * missing entry reads as "".
 */
public class DataCacheUtils {

	private static final String GUEST = "guestinfo_";
	private static final String PEOPLE = "nearbypeople";
	private static final String THING = "nearbything";

	private static SharedPreferences prefs() {
		return BaseApplication.getInstance().getSharedPreferences("datacache", Context.MODE_PRIVATE);
	}

	private static String get(String key) {
		return prefs().getString(key, "");
	}

	private static void set(String key, String value) {
		prefs().edit().putString(key, value == null ? "" : value).commit();
	}

	public static String getGuestInfoCache(String userid) {
		return get(GUEST + userid);
	}

	public static void setGuestInfoCache(String json, String userid) {
		set(GUEST + userid, json);
	}

	public static void deleteGuestInfoCache(String userid) {
		prefs().edit().remove(GUEST + userid).commit();
	}

	public static String getNearbyPeopleCache() {
		return get(PEOPLE);
	}

	public static void setNearbyPeopleCache(String json) {
		set(PEOPLE, json);
	}

	public static String getNearbyThingCache() {
		return get(THING);
	}

	public static void setNearbyThingCache(String json) {
		set(THING, json);
	}

	/** Drops every cached answer, e.g. after an update of the app. */
	public static void deleteCache() {
		prefs().edit().clear().commit();
	}
}
