package com.sina.push.message;

import com.sina.push.packet.Packet;

/**
 * Connect (auth) request on the first server: aid, device key, ua, app id (u32), gsid, uid (u32 pair), extra string, flag (u8).
 */
public class ConnectMessage {

	static final int TYPE = 12;

	private final String aid;
	private final String deviceKey;
	private final String ua;
	private final int appId;
	private final String gsid;
	private final long uid;
	private final String extra;
	private final int flag;

	public ConnectMessage(String aid, String deviceKey, String ua, int appId, String gsid, long uid, String extra, int flag) {
		this.aid = aid;
		this.deviceKey = deviceKey;
		this.ua = ua;
		this.appId = appId;
		this.gsid = gsid;
		this.uid = uid;
		this.extra = extra;
		this.flag = flag;
	}

	public Packet toPacket() {
		// uid is split into two u32 fields, high word first: 0x0000000100000002 goes out as 1,
		// then 2.
		return new Packet.Body().str(aid).str(deviceKey).str(ua).u32(appId).str(gsid).u32(uid >>> 32).u32(uid).str(extra).u8(flag).toPacket(TYPE);
	}

	@Override
	public String toString() {
		// gsid, extra and flag are left out of the log text.
		return "ConnectMessage[" + aid + "," + deviceKey + "," + ua + "," + appId + "," + uid + "]";
	}
}
