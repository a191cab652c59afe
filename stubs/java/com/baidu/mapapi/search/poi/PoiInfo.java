// Stands in for the Baidu map SDK's PoiInfo; this project's own stand-in in stubs/.
package com.baidu.mapapi.search.poi;

/** A place found by a search; the stand-in finds none. */
public class PoiInfo {
}
