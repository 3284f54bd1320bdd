/*
 * Holds two public static string values reachable by class name.
 */
package com.solrolin.util;

public class StaticString {
	public static String SP_CITY = "SP_CITY";
	public static String LOAD_AREA = "loadArea";
}
