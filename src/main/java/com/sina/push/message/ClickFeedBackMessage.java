/*
 * Builds the click-feedback frame: the fields go into a Packet.Body in fixed order, and the frame
 * type comes from the type field, which a subclass can set.
 */
package com.sina.push.message;

import com.sina.push.packet.Packet;

/**
 * Feedback on a tapped notification: message id, client id, report time in seconds (u32).
 */
public class ClickFeedBackMessage {

	static final int TYPE = 22;

	private final String msgId;
	private final String clientId;
	private final int reportTime;
	private final int type;

	public ClickFeedBackMessage(String msgId, String clientId, int reportTime) {
		this(msgId, clientId, reportTime, TYPE);
	}

	/**
	 * DeleteFeedBackMessage passes its own type here so it can reuse this body layout.
	 */
	ClickFeedBackMessage(String msgId, String clientId, int reportTime, int type) {
		this.msgId = msgId;
		this.clientId = clientId;
		this.reportTime = reportTime;
		this.type = type;
	}

	public String getMessageId() {
		return msgId;
	}

	public Packet toPacket() {
		return new Packet.Body().str(msgId).str(clientId).u32(reportTime).toPacket(type);
	}

	@Override
	public String toString() {
		// getSimpleName makes a subclass print its own class name.
		return getClass().getSimpleName() + "[" + msgId + "," + clientId + "," + reportTime + "]";
	}
}
