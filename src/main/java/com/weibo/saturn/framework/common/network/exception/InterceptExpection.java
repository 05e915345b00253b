/*
 * Signals a failed intercept action as an AppException; the two-argument constructor also stores
 * an integer code.
 */
package com.weibo.saturn.framework.common.network.exception;

import com.weibo.saturn.framework.exception.AppException;

public class InterceptExpection extends AppException {

	private int code;

	public InterceptExpection(String e) {
		super(e);
	}

	public InterceptExpection(int code, String message) {
		super(message);
		this.code = code;
	}

	public InterceptExpection(Throwable e) {
		super(e);
	}
}
