package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's SearchResult: a plain replacement so the app's code runs; not the real SDK.
 */
public class SearchResult {
	public ERRORNO error;

	public enum ERRORNO {
		NO_ERROR
	}
}
