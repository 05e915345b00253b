/*
 * Packet type 1002 wrapping a PushDataPacket, which stays null until setPushDataPacket is called.
 */
package com.sina.push.service.packet;

import com.sina.push.response.PushDataPacket;

public class PushDataResponse extends BasePacket {
	private PushDataPacket pushDataPacket;

	public PushDataResponse() {
		setType(1002);
	}

	public PushDataPacket getPushDataPacket() {
		return pushDataPacket;
	}

	public void setPushDataPacket(PushDataPacket pushDataPacket) {
		this.pushDataPacket = pushDataPacket;
	}

}
