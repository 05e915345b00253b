/*
 * An AppException subtype built only from a message string.
 */
package com.weibo.saturn.framework.common.network.exception;

import com.weibo.saturn.framework.exception.AppException;

public class RequestException extends AppException {

	public RequestException(String message) {
		super(message);
	}
}
