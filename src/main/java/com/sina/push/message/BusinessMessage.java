package com.sina.push.message;

import com.sina.push.packet.Packet;

/**
 * Business data the app hands the channel (command 613): the bytes as they are.
 */
public class BusinessMessage {

	static final int TYPE = 30;

	private final byte[] data;

	public BusinessMessage(byte[] data) {
		this.data = data;
	}

	public Packet toPacket() {
		// A null array goes out as an empty length-prefixed field, a single length byte 0.
		return new Packet.Body().bytes(data).toPacket(TYPE);
	}

	@Override
	public String toString() {
		return "BusinessMessage[" + (data == null ? 0 : data.length) + "]";
	}
}
