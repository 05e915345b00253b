package com.sina.push.message;

import com.sina.push.packet.Packet;

/**
 * Upload the app hands the channel (command 608): message id, then the bytes.
 */
public class UploadMessage {

	static final int TYPE = 29;

	private final byte[] data;
	private final String msgId;

	public UploadMessage(byte[] data, String msgId) {
		this.data = data;
		this.msgId = msgId;
	}

	public Packet toPacket() {
		// The id comes before the data on the wire, although the constructor takes them in the
		// other order.
		return new Packet.Body().str(msgId).bytes(data).toPacket(TYPE);
	}

	@Override
	public String toString() {
		return "UploadMessage[" + msgId + "," + (data == null ? 0 : data.length) + "]";
	}
}
