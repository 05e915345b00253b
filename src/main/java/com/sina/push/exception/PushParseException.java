package com.sina.push.exception;

/**
 * A server packet or push message that cannot be parsed.
 */
public class PushParseException extends PushException {

	private static final long serialVersionUID = 1L;

	/**
	 * This has only a message constructor, so a parse failure carries no wrapped cause.
	 */
	public PushParseException(String detailMessage) {
		super(detailMessage);
	}
}
