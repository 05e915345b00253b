package com.sina.push.message;

import com.sina.push.packet.Packet;

/**
 * Answer to a server's reverse heartbeat: an empty body.
 */
public class ReverseHeartBeatMessage {

	static final int TYPE = 31;

	public Packet toPacket() {
		// Encodes as two bytes, 0x01 0x1F: a length of 1 covering only the type byte, then type
		// 31.
		return new Packet(TYPE, new byte[0]);
	}

	@Override
	public String toString() {
		return "ReverseHeartBeatMessage[]";
	}
}
