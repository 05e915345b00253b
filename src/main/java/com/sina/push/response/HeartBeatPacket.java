/*
 * A BasePacket holding one int, the heart beat time, with a getter, a setter and a toString.
 */
package com.sina.push.response;

public class HeartBeatPacket extends BasePacket {
	private int heartBeatTime;

	public int getHeartBeatTime() {
		return heartBeatTime;
	}

	public void setHeartBeatTime(int heartBeatTime) {
		this.heartBeatTime = heartBeatTime;
	}

	@Override
	public String toString() {
		return "HeartBeatPacket [heartBeatTime=" + heartBeatTime + "]";
	}

}
