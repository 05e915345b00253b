package com.sina.push.message;

import com.sina.push.packet.Packet;

/**
 * Handshake: the RC4 key, plain or RSA-enciphered with the server key.
 */
public class RC4Message {

	static final int TYPE = 3;

	private final byte[] key;

	public RC4Message(byte[] key) {
		this.key = key;
	}

	public Packet toPacket() {
		// The key is length-prefixed like any other bytes field; nothing here fixes its size.
		return new Packet.Body().bytes(key).toPacket(TYPE);
	}

	@Override
	public String toString() {
		return "RC4Message[" + key.length + "]";
	}
}
