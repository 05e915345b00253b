package com.sina.push.message;

import com.sina.push.packet.Packet;

/**
 * Login that also carries the app version and the net status (u8) after the LoginMessage fields.
 */
public class NetLoginMessage extends LoginMessage {

	static final int TYPE = 28;

	private final String appVersion;
	private final int netStatus;

	public NetLoginMessage(String deviceKey, int appId, String aid, int flag, String appVersion, int netStatus) {
		super(deviceKey, appId, aid, flag);
		this.appVersion = appVersion;
		this.netStatus = netStatus;
	}

	@Override
	public Packet toPacket() {
		// Same leading fields in the same order as LoginMessage; only the two trailing fields and
		// the type code differ.
		return body().str(appVersion).u8(netStatus).toPacket(TYPE);
	}
}
