/*
 * Packet type 1011 wrapping a SmartHeartBeatMessage; the constructor sets only the type, and the
 * message stays null until the setter assigns it.
 */
package com.sina.push.service.packet;

import com.sina.push.message.SmartHeartBeatMessage;

public class SmartHeartBeatPacket extends BasePacket {

	private SmartHeartBeatMessage smartHeartBeatMessage;

	public SmartHeartBeatPacket() {
		setType(1011);
	}

	public SmartHeartBeatMessage getSmartHeartBeatMessage() {
		return smartHeartBeatMessage;
	}

	public void setSmartHeartBeatMessage(
			SmartHeartBeatMessage smartHeartBeatMessage) {
		this.smartHeartBeatMessage = smartHeartBeatMessage;
	}

}
