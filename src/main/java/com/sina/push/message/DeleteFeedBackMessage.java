package com.sina.push.message;

import com.sina.push.packet.Packet;

/**
 * Feedback on a swiped-away notification: message id, client id, report time in seconds (u32).
 */
public class DeleteFeedBackMessage {

	static final int TYPE = 25;

	private final String msgId;
	private final String clientId;
	private final int reportTime;

	public DeleteFeedBackMessage(String msgId, String clientId, int reportTime) {
		this.msgId = msgId;
		this.clientId = clientId;
		this.reportTime = reportTime;
	}

	public String getMessageId() {
		return msgId;
	}

	public Packet toPacket() {
		return new Packet.Body().str(msgId).str(clientId).u32(reportTime).toPacket(TYPE);
	}

	@Override
	public String toString() {
		return "DeleteFeedBackMessage[" + msgId + "," + clientId + "," + reportTime + "]";
	}
}
