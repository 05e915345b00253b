/*
 * Encodes one heartbeat frame from values fixed at construction.
 */
package com.sina.push.message;

import com.sina.push.packet.Packet;

/**
 * Client heartbeat: aid, app id (u32).
 */
public class HeartBeatMessage {

	static final int TYPE = 16;

	private final String aid;
	private final int appId;

	public HeartBeatMessage(String aid, int appId) {
		this.aid = aid;
		this.appId = appId;
	}

	public Packet toPacket() {
		// The aid goes in as length-prefixed UTF-8, then appId as four big-endian bytes: appId 1
		// becomes 00 00 00 01.
		return new Packet.Body().str(aid).u32(appId).toPacket(TYPE);
	}

	@Override
	public String toString() {
		return "HeartBeatMessage[" + aid + "," + appId + "]";
	}
}
