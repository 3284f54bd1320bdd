package com.solrolin.framework;

/**
 * Outcome of one HttpUtil.addHttp request, sent as msg.obj. T is the type of the reply data.
 */
public class Result<T> {
	private boolean su;
	private String errorMsg;

	public Result(boolean su, String errorMsg) {
		this.su = su;
		this.errorMsg = errorMsg;
	}

	public boolean isSu() {
		return su;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
