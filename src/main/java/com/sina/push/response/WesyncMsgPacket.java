/*
 * A BasePacket holding a byte array, downData, and a log id string.
 */
package com.sina.push.response;

public class WesyncMsgPacket extends BasePacket {
	private byte[] downData;
	private String logid;

	public byte[] getDownData() {
		return downData;
	}

	public void setDownData(byte[] downData) {
		this.downData = downData;
	}

	public String getLogid() {
		return logid;
	}

	public void setLogid(String logid) {
		this.logid = logid;
	}
	
	@Override
	public String toString() {
		// downData prints as an array type and hash code, not as its bytes.
		return "WesyncMsgPacket: downData:" + downData + " logid:" + logid;
	}
	
}
