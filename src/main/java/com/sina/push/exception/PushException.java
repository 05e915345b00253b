package com.sina.push.exception;

/**
 * Checked error of the push client: a failed handshake, read or server exchange.
 */
public class PushException extends Exception {

	/**
	 * Keep this value fixed so that serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = 1L;

	public PushException() {
		super();
	}

	public PushException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Keeps the cause, so the underlying I/O or crypto error stays in the stack trace.
	 */
	public PushException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public PushException(Throwable throwable) {
		super(throwable);
	}
}
