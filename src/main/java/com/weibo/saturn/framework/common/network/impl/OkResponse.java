/*
 * Holds one request outcome: a typed response value, an exception, and the list of intercept
 * results. Each of the three is set and read independently, and any of them may be null.
 */
package com.weibo.saturn.framework.common.network.impl;

import java.util.ArrayList;

public class OkResponse<T> {
	private T response;

	private Exception e;

	private ArrayList<Object> interceptResult;

	public Exception getE() {
		return e;
	}

	public void setInterceptResult(ArrayList<Object> interceptResult) {
		this.interceptResult = interceptResult;
	}

	public ArrayList<Object> getInterceptResult() {
		return interceptResult;
	}

	public void setE(Exception e) {
		this.e = e;
	}

	public T getResponse() {
		return response;
	}

	public void setResponse(T response) {
		this.response = response;
	}
}
