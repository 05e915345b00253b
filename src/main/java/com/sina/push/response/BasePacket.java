package com.sina.push.response;

/**
 * Common base for response packets; holds an id and a flag.
 */
public abstract class BasePacket {
	private String packetId;
	private int packetFlag;

	public String getPacketId() {
		return packetId;
	}

	public void setPacketId(String packetID) {
		this.packetId = packetID;
	}

	/**
	 * The flag has a setter but no getter here.
	 */
	public void setPacketFlag(int packetFlag) {
		this.packetFlag = packetFlag;
	}

}
