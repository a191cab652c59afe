// Stands in for the Baidu map SDK's PoiResult; this project's own stand-in in stubs/.
package com.baidu.mapapi.search.poi;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
	private final List<PoiInfo> allPoi = new ArrayList<PoiInfo>();

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
