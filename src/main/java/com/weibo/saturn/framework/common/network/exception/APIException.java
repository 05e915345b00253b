/*
 * Wraps a failed API call as an AppException and can carry a RequestErrorMessage holding the error
 * code and text, attached after construction.
 */
package com.weibo.saturn.framework.common.network.exception;

import com.weibo.saturn.framework.common.network.base.RequestErrorMessage;
import com.weibo.saturn.framework.exception.AppException;

public class APIException extends AppException {

	/**
	 * Stays null until setErrorMessage is called.
	 */
	private RequestErrorMessage mErrorMessage;

	public APIException(String cause) {
		super(cause);
	}

	public APIException(Throwable cause) {
		super(cause);
	}

	public RequestErrorMessage getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(RequestErrorMessage errorMessage) {
		this.mErrorMessage = errorMessage;
	}
}
