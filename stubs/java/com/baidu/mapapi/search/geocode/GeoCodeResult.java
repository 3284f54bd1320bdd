package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's GeoCodeResult: a plain replacement so the app's code runs; not the real SDK.
 * Forward geocoding is not offered by the stand-in, so none is ever handed out.
 */
public class GeoCodeResult extends SearchResult {
}
