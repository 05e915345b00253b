/*
 * Exception that can carry a server error pair; only the MessageInfo constructor stores it, and it
 * builds the message as "Error Code:<key>,Reason:<value>".
 */
package com.sina.push.exception;

import com.sina.push.response.MessageInfo;

public class PushApiException extends PushException {

	private static final long serialVersionUID = -4385856054404960519L;

	private MessageInfo mErrMessage;

	/**
	 * Returns null when the exception was built by any other constructor, so check it before
	 * reading the code or reason.
	 */
	public MessageInfo getErrMessage() {
		return mErrMessage;
	}

	public PushApiException() {
		super();
	}

	public PushApiException(String detailMessage) {
		super(detailMessage);
	}

	public PushApiException(MessageInfo errMsg) {
		super("Error Code:" + errMsg.getKey() + ",Reason:" + errMsg.getValue());
		mErrMessage = errMsg;
	}

	public PushApiException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public PushApiException(Throwable throwable) {
		super(throwable);
	}

}
