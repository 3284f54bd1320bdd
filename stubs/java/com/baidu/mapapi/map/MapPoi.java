package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapPoi: a plain replacement so the app's code runs; not the real SDK.
 * The stand-in map has no points of interest, so none is ever handed out.
 */
public class MapPoi {
}
