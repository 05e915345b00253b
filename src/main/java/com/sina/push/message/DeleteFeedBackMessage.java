package com.sina.push.message;

/**
 * Feedback on a swiped-away notification: the layout of ClickFeedBackMessage under its own type.
 */
public class DeleteFeedBackMessage extends ClickFeedBackMessage {

	/**
	 * Hides ClickFeedBackMessage.TYPE, and the superclass constructor is handed this value
	 * explicitly.
	 */
	static final int TYPE = 25;

	public DeleteFeedBackMessage(String msgId, String clientId, int reportTime) {
		super(msgId, clientId, reportTime, TYPE);
	}
}
