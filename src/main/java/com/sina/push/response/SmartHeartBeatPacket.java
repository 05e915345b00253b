/*
 * A BasePacket holding one int interval with a getter, a setter and a toString.
 */
package com.sina.push.response;

public class SmartHeartBeatPacket extends BasePacket {
	private int interval;

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	@Override
	public String toString() {
		return "SmartHeartBeatPacket = interval:" + interval;
	}

}
