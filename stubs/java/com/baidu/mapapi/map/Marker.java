package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Marker: a plain replacement so the app's code runs; not the real SDK.
 */
public class Marker {
}
