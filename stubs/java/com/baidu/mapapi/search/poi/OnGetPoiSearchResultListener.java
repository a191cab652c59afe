// Stands in for the Baidu map SDK's OnGetPoiSearchResultListener; this project's own stand-in in stubs/.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
