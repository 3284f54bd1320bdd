/*
 * Plain holder for a success flag, an error code and a result string.
 */
package com.solrolin.util;

public class ResultData {
	public boolean isok;
	public int errorCode;
	public String result;
}
