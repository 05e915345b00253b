/*
 * Packet type 1007 wrapping a HeartBeatMessage, which stays null until setHeartBeatMessage is
 * called.
 */
package com.sina.push.service.packet;

import com.sina.push.message.HeartBeatMessage;

public class HeartBeatPacket extends BasePacket {
	private HeartBeatMessage heartBeatMessage;

	public HeartBeatPacket() {
		setType(1007);
	}

	public HeartBeatMessage getHeartBeatMessage() {
		return heartBeatMessage;
	}

	public void setHeartBeatMessage(HeartBeatMessage heartBeatMessage) {
		this.heartBeatMessage = heartBeatMessage;
	}

}
