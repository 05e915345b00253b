/*
 * Packet type 1010 exposing a ReverseHeartBeatMessage through its getter.
 */
package com.sina.push.service.packet;

import com.sina.push.message.ReverseHeartBeatMessage;

public class ReverseHeartBeatPacket extends BasePacket {

	private ReverseHeartBeatMessage reverseHeartBeatMessage;

	public ReverseHeartBeatPacket() {
		setType(1010);
	}

	public ReverseHeartBeatMessage getReverseHeartBeatMessage() {
		return reverseHeartBeatMessage;
	}

}
