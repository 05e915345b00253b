package com.sina.push.message;

import com.sina.push.packet.Packet;

/**
 * Ack of a push message that asked for one: message id, aid.
 */
public class PushAckMessage {

	static final int TYPE = 18;

	private final String msgId;
	private final String aid;

	public PushAckMessage(String msgId, String aid) {
		this.msgId = msgId;
		this.aid = aid;
	}

	public Packet toPacket() {
		// Message id first, then aid; the order here is the order on the wire.
		return new Packet.Body().str(msgId).str(aid).toPacket(TYPE);
	}

	@Override
	public String toString() {
		return "PushAckMessage[" + msgId + "," + aid + "]";
	}
}
