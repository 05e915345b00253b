/*
 * An AppException subtype built from either a detail message or a wrapped cause.
 */
package com.weibo.saturn.framework.common.network.exception;

import com.weibo.saturn.framework.exception.AppException;

public class UserInvalidException extends AppException {
	public UserInvalidException(String detailMessage) {
		super(detailMessage);
	}

	public UserInvalidException(Throwable throwable) {
		super(throwable);
	}
}
