// Stands in for the Baidu map SDK's PoiSearch; this project's own stand-in in stubs/.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

/** The map service can't be reached, so every search answers, on the main thread, with no places. */
public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		final OnGetPoiSearchResultListener target = listener;
		if (target == null) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onGetPoiResult(new PoiResult());
			}
		});
		return true;
	}
}
