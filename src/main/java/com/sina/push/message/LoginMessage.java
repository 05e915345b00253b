package com.sina.push.message;

import com.sina.push.packet.Packet;

/**
 * Login on the gateway the auth reply named: device key, app id (u32), aid, flag (u8).
 */
public class LoginMessage {

	static final int TYPE = 14;

	private final String deviceKey;
	private final int appId;
	private final String aid;
	private final int flag;

	public LoginMessage(String deviceKey, int appId, String aid, int flag) {
		this.deviceKey = deviceKey;
		this.appId = appId;
		this.aid = aid;
		this.flag = flag;
	}

	/**
	 * The shared field prefix: NetLoginMessage appends its own fields to this body before framing.
	 */
	Packet.Body body() {
		return new Packet.Body().str(deviceKey).u32(appId).str(aid).u8(flag);
	}

	/**
	 * Frames the body under TYPE; a subclass overrides this to use its own type code.
	 */
	public Packet toPacket() {
		return body().toPacket(TYPE);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + deviceKey + "," + appId + "," + aid + "," + flag + "]";
	}
}
