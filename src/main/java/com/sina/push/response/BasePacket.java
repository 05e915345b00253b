/*
 * Abstract base that gives each packet type an id, a name and an int flag; the flag can be set,
 * but this class offers no getter for it.
 */
package com.sina.push.response;

public abstract class BasePacket {
	private String packetId;
	private int packetFlag;
	private String packetName;

	public String getPacketId() {
		return packetId;
	}

	public void setPacketId(String packetID) {
		this.packetId = packetID;
	}

	public String getPacketName() {
		return packetName;
	}

	public void setPacketName(String packetName) {
		this.packetName = packetName;
	}

	public void setPacketFlag(int packetFlag) {
		this.packetFlag = packetFlag;
	}

}
