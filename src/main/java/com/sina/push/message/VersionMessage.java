package com.sina.push.message;

import android.content.Context;

import com.sina.push.packet.Packet;

/**
 * Handshake opener on each connection: the protocol version (u32) and the app's package name.
 */
public class VersionMessage {

	static final int TYPE = 1;

	private static final int VERSION = 1;

	public Packet toPacket(Context context) {
		// The Context is needed only for the package name; the version is the constant 1, sent as
		// four bytes.
		return new Packet.Body().u32(VERSION).str(context.getPackageName()).toPacket(TYPE);
	}

	@Override
	public String toString() {
		return "VersionMessage[" + VERSION + "]";
	}
}
