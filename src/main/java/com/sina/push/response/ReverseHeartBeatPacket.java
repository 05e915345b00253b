/*
 * A BasePacket holding one reserve int, which can be set and printed but not read.
 */
package com.sina.push.response;

public class ReverseHeartBeatPacket extends BasePacket {
	private int reserve;

	public void setReserve(int reserve) {
		this.reserve = reserve;
	}

	@Override
	public String toString() {
		return "ReverseHeartBeatPacket = reserve:" + reserve;
	}

}
