package com.sina.push.message;

import com.sina.push.packet.Packet;

/**
 * Smart heartbeat, also the answer to a reverse heartbeat: aid, interval in seconds (u16).
 */
public class SmartHeartBeatMessage {

	static final int TYPE = 34;

	private final String aid;
	private final int interval;

	public SmartHeartBeatMessage(String aid, int interval) {
		this.aid = aid;
		this.interval = interval;
	}

	public Packet toPacket() {
		// interval goes out as u16, so values above 65535 wrap; 300 seconds is sent as 0x01 0x2C.
		return new Packet.Body().str(aid).u16(interval).toPacket(TYPE);
	}

	@Override
	public String toString() {
		return "SmartHeartBeatMessage[" + aid + "," + interval + "]";
	}
}
