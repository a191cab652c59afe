// Stands in for the Baidu map SDK's PoiDetailResult; this project's own stand-in in stubs/.
package com.baidu.mapapi.search.poi;

/** The details of one place; the stand-in never sends one. */
public class PoiDetailResult {
}
